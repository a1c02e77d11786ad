package com.newland.mtype.tlv;

/** One tag and its value. */
public class TLVMsg {

    private final int tag;
    private final byte[] value;

    public TLVMsg(int tag, byte[] value) {
        this.tag = tag;
        this.value = value;
    }

    public int getTag() {
        return tag;
    }

    public byte[] getValue() {
        return value;
    }
}
