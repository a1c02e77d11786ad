/*
 * Unchecked exception with no members; FMScriptHandleException.setType names it in a catch clause.
 */
package cn.com.melrevik.script.exception;

public class ScriptHandleGuardException extends RuntimeException {


}
