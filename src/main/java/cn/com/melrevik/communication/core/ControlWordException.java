/*
 * Unchecked exception with no members; the setters in ControlWord catch it.
 */
package cn.com.melrevik.communication.core;

public class ControlWordException extends RuntimeException
{
}
