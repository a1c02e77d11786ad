/*
 * Unchecked exception with no members; the setters in OpenSessionRequest catch it.
 */
package cn.com.melrevik.communication.core;

public class FieldSetException extends RuntimeException
{
}
