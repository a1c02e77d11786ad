/*
 * Declares an unchecked exception type with no members of its own.
 */
package cn.com.melrevik.nfcos.client.libs.general.log;

public class LogException extends RuntimeException {
}
