/*
 * Unchecked exception type with no members, caught in ConfigKey's setters.
 */
package cn.com.melrevik.tsm.business.core;

public class ConfigKeyException extends RuntimeException
{
}
