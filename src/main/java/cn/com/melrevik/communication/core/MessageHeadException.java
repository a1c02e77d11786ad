/*
 * Unchecked exception with no members; MessageHead's setters and parse catch it.
 */
package cn.com.melrevik.communication.core;

public class MessageHeadException extends RuntimeException
{
}
