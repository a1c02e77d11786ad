/*
 * Unchecked exception with no members; the setters in LinkInfo catch it.
 */
package cn.com.melrevik.communication.core;

public class LinkInfoException extends RuntimeException
{
}
