/*
 * Encodes a name and a count as a 44-byte frame. An 8-byte header holds the type and the body
 * length, followed by a 32-byte FixedString name and a 4-byte count.
 */
package com.zalrilix.sdk.nrs.nr.msg;

import com.zalrilix.sdk.nrs.nr.util.ByteUtil;

public class CounterStringMsg {
    public int msgType = 0x10;
    public int bodyLength = 32 + 4;

    public FixedString name = null;
    public int count = 0;

    public CounterStringMsg(String keyStr, int c) {
        name = new FixedString(keyStr);
        count = c;
    }

    /**
     * The bare body is 36 bytes, with the name at 0 and the count at 32; toBytes places it after
     * the header.
     */
    public byte[] getBodyBytes() {
        byte[] bodyBytes = new byte[bodyLength];
        System.arraycopy(name.toBytes(), 0, bodyBytes, 0, 32);
        System.arraycopy(ByteUtil.getBytes(count), 0, bodyBytes, 32, 4);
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
