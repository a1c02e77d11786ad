/*
 * Unchecked exception type that adds no fields, constructors or methods.
 */
package cn.com.melrevik.communication.message.core;

 public class TagRuleException extends RuntimeException{
 
 }
