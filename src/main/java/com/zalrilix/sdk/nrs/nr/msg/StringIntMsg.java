/*
 * Encodes a name and an integer code as a 44-byte frame. An 8-byte header holds type 0x38 and the
 * body length, followed by a 32-byte FixedString name and a 4-byte code.
 */
package com.zalrilix.sdk.nrs.nr.msg;

import com.zalrilix.sdk.nrs.nr.util.ByteUtil;

public class StringIntMsg {
    public int msgType = 0x38;
    public int bodyLength = 32 + 4;

    public FixedString name = null;
    private int code = 0;

    public StringIntMsg(String keyStr, int code) {
        name = new FixedString(keyStr);
        this.code = code;
    }

    /**
     * The bare body is 36 bytes, with the name at 0 and the code at 32; toBytes places it after
     * the header.
     */
    public byte[] getBodyBytes() {
        byte[] bodyBytes = new byte[bodyLength];
        System.arraycopy(name.toBytes(), 0, bodyBytes, 0, 32);
        System.arraycopy(ByteUtil.getBytes(code), 0, bodyBytes, 32, 4);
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
