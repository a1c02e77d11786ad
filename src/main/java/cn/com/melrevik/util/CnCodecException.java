/*
 * Unchecked exception that adds no fields or constructors to RuntimeException.
 */
package cn.com.melrevik.util;

public class CnCodecException extends RuntimeException {

}
