/*
 * Unchecked exception that adds no fields or constructors to RuntimeException.
 */
package cn.com.melrevik.util;

public class XorDecodeException extends RuntimeException {
}
