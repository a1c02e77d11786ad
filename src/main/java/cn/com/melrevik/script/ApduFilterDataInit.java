/*
 * Supplies a list of FilterPolicy objects through a single getter.
 */
package cn.com.melrevik.script;

import cn.com.melrevik.script.core.FilterPolicy;

import java.util.List;

public interface ApduFilterDataInit {

    public List<FilterPolicy> getPolicies();
}
