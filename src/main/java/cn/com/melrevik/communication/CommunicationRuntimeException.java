/*
 * Unchecked exception with no members; CommunicationFactory.createList catches it.
 */
package cn.com.melrevik.communication;

public class CommunicationRuntimeException extends RuntimeException
{
}
