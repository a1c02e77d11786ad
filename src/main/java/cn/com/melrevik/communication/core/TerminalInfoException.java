/*
 * Unchecked exception with no members; the setters in TerminalInfo catch it.
 */
package cn.com.melrevik.communication.core;

public class TerminalInfoException extends RuntimeException
{
}
