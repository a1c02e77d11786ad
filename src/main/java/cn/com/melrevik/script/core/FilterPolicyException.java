/*
 * Unchecked exception with no members; FilterPolicy names it in its catch clauses.
 */
package cn.com.melrevik.script.core;

public class FilterPolicyException
        extends RuntimeException {


}
