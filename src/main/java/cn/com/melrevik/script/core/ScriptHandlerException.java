/*
 * Unchecked exception with no members; ScriptHandlerImpl names it in execute and addHandler.
 */
package cn.com.melrevik.script.core;

public class ScriptHandlerException extends RuntimeException {


}
