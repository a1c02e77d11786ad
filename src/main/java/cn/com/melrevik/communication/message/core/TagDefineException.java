/*
 * Unchecked exception type that TagGroup's methods catch and discard.
 */
package cn.com.melrevik.communication.message.core;

public class TagDefineException extends RuntimeException {
}
