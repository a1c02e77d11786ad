/*
 * Holds a byte block with its length. Unlike the fixed 28-byte FixedString, it serialises as a
 * 4-byte length followed by exactly that many bytes.
 */
package com.zalrilix.sdk.nrs.nr.msg;

import com.zalrilix.sdk.nrs.nr.util.ByteUtil;

public class LengthPrefixedBytes {
    public int length = 0;
    public byte[] data = null;

    public byte[] toBytes() {
        byte[] lenBytes = ByteUtil.getBytes(length);
        byte[] bytes = new byte[4 + length];
        System.arraycopy(lenBytes, 0, bytes, 0, 4);
        System.arraycopy(data, 0, bytes, 4, length);
        return bytes;
    }

    public LengthPrefixedBytes(int len, byte[] value) {
        length = len;
        data = new byte[length];
        System.arraycopy(value, 0, data, 0, length);
    }

    /**
     * The length read from the first 4 bytes decides how much is copied, so the input must hold at
     * least 4 + length bytes.
     */
    public LengthPrefixedBytes(byte[] bytes) {
        length = ByteUtil.getInt(ByteUtil.subArray(bytes, 0, 4));
        data = new byte[length];
        System.arraycopy(bytes, 4, data, 0, length);
    }

    public int getTotalLength() {
        return length + 4;
    }

}
