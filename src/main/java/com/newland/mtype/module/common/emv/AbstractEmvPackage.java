package com.newland.mtype.module.common.emv;

import java.util.LinkedHashMap;
import java.util.Map;

/** A set of EMV tag values exchanged with the kernel. */
public abstract class AbstractEmvPackage {

    private final Map<Integer, byte[]> values = new LinkedHashMap<Integer, byte[]>();

    public void setValue(int tag, byte[] value) {
        values.put(tag, value);
    }

    public byte[] getValue(int tag) {
        return values.get(tag);
    }

    public Map<Integer, byte[]> getValues() {
        return values;
    }
}
