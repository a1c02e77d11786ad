package com.newland.mtype.module.common.emv;

/** An EMV tag as an EMV package declares it. */
public class EmvTagRef {

    private final int tag;
    private final String name;

    public EmvTagRef(int tag, String name) {
        this.tag = tag;
        this.name = name;
    }

    public int getTag() {
        return tag;
    }

    public String getName() {
        return name;
    }
}
