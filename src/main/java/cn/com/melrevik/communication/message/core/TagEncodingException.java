/*
 * Unchecked exception type that Tag's methods catch, returning 0, null or an unchanged result
 * instead.
 */
package cn.com.melrevik.communication.message.core;

public class TagEncodingException extends RuntimeException {
}
