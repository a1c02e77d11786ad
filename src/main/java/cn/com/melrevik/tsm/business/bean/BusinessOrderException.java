/*
 * Unchecked exception type that adds no members to RuntimeException.
 */
package cn.com.melrevik.tsm.business.bean;

public class BusinessOrderException extends RuntimeException {
}
