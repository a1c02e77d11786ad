/*
 * Unchecked exception with no members; NFCosDataLengthHandler.encodeLength catches it and returns
 * null.
 */
package cn.com.melrevik.communication.core;

public class DataLengthException extends RuntimeException
{
}
