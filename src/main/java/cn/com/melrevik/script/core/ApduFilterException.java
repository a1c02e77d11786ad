/*
 * Unchecked exception with no members of its own; addPolicy names it in a catch clause.
 */
package cn.com.melrevik.script.core;

public class ApduFilterException extends RuntimeException {



}
