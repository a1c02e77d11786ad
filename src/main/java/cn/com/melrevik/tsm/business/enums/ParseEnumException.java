/*
 * Unchecked exception that adds no fields or constructors to RuntimeException.
 */
package cn.com.melrevik.tsm.business.enums;

public class ParseEnumException extends RuntimeException {

}
