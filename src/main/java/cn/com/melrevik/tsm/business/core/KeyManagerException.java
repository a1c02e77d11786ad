/*
 * Unchecked exception type with no members, caught in ConfigKeyManager's methods.
 */
package cn.com.melrevik.tsm.business.core;

public class KeyManagerException extends RuntimeException
{
}
