/*
 * Turns the byte arrays given at construction into APDU filter policies for the script layer.
 * getPolicies returns null when no array was given. Otherwise it returns a new list holding one
 * FilterPolicy with CLA and INS reset, with each array added as expected data.
 */
package cn.com.melrevik.tsm.business.core;

import cn.com.melrevik.script.ApduFilterDataInit;
import cn.com.melrevik.script.core.FilterPolicy;

import java.util.ArrayList;
import java.util.List;

/**
 * 将APDU过滤数据填入FilterPolicy列表
 */
public class ApduFilterDataInitImpl implements ApduFilterDataInit
{
    byte[][] filters = null;

    public ApduFilterDataInitImpl(byte[][] filters)
    {
        this.filters = filters;
    }

    @Override
    public final List<FilterPolicy> getPolicies()
    {
        List<FilterPolicy> policies = null;
        if (this.filters == null)
        {
            policies = null;
        }
        else
        {
            policies = new ArrayList<FilterPolicy>();
            FilterPolicy kk = new FilterPolicy();
            kk.resetCla();
            kk.resetIns();

            // Null entries are skipped, so an array of only nulls still yields one policy with
            // nothing added.
            for (byte[] p1 : this.filters)
            {
                if (p1 == null)
                {
                    continue;
                }
                kk.addExpectedData(p1);
            }
            policies.add(kk);
        }
        return policies;
    }
}
