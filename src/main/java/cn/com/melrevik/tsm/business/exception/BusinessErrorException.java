/*
 * Unchecked exception that adds no fields or constructors to RuntimeException.
 */
package cn.com.melrevik.tsm.business.exception;

public class BusinessErrorException extends RuntimeException {

}
