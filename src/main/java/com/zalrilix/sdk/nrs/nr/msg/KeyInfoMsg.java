/*
 * Encodes a key name, an index and a value as a 76-byte frame. An 8-byte header holds the type and
 * the body length, then the name in a 32-byte slot, the index as 4 bytes, and the value in a
 * second 32-byte slot.
 */
package com.zalrilix.sdk.nrs.nr.msg;

import com.zalrilix.sdk.nrs.nr.util.ByteUtil;

public class KeyInfoMsg {
    public int msgType = 0x15;
    public int bodyLength = 32 + 4 + 32;

    public FixedString name = null;
    public FixedString value = null;
    private int index = 0;

    public KeyInfoMsg(String keyStr, int index, String value) {
        name = new FixedString(keyStr);
        this.index = index;
        this.value = new FixedString(value);
    }

    /**
     * Within the body the name sits at 0, the index at 32 and the value at 36, 68 bytes in all.
     */
    public byte[] getBodyBytes() {
        byte[] bodyBytes = new byte[bodyLength];
        System.arraycopy(name.toBytes(), 0, bodyBytes, 0, 32);
        System.arraycopy(ByteUtil.getBytes(index), 0, bodyBytes, 32, 4);
        System.arraycopy(value.toBytes(), 0, bodyBytes, 32 + 4, 32);
        return bodyBytes;
    }

    public byte[] toBytes() {
        byte[] bodyBytes = new byte[bodyLength + 4 * 2];
        System.arraycopy(ByteUtil.getBytes(msgType), 0, bodyBytes, 0, 4);
        System.arraycopy(ByteUtil.getBytes(bodyLength), 0, bodyBytes, 4, 4);
        System.arraycopy(getBodyBytes(), 0, bodyBytes, 4 * 2, bodyLength);
        return bodyBytes;
    }
}
