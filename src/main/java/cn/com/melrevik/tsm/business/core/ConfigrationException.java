/*
 * Unchecked exception type with no members, caught in Configration's methods.
 */
package cn.com.melrevik.tsm.business.core;

public class ConfigrationException extends RuntimeException
{
}
