/*
 * Unchecked exception type that TagDefinition's methods catch and discard.
 */
package cn.com.melrevik.communication.message.core;

public class TagDefinitionException extends RuntimeException {
}
