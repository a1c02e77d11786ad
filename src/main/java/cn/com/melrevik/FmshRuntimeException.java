/*
 * Unchecked exception with no members of its own; FM_Exception.decodeString catches it.
 */
package cn.com.melrevik;

public class FmshRuntimeException extends RuntimeException
{
}
