/*
 * Declares an unchecked exception type with no members of its own.
 */
package cn.com.melrevik.nfcos.communication.external;

public class ExternalException extends RuntimeException {
}
