/*
 * Declares an unchecked exception type with no members of its own.
 */
package cn.com.melrevik.script.bean;

public class BeanException extends RuntimeException {
}
