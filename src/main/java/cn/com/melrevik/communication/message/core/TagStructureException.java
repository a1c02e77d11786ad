/*
 * Unchecked exception type that TagSubDefinition's setters catch and discard.
 */
package cn.com.melrevik.communication.message.core;

public class TagStructureException extends RuntimeException {
}
