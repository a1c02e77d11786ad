/*
 * Holds up to 28 bytes with a separate length. It serialises them as a 32-byte slot: 4 length
 * bytes, then all 28 data bytes, zero padded.
 */
package com.zalrilix.sdk.nrs.nr.msg;

import com.zalrilix.sdk.nrs.nr.util.ByteUtil;

public class FixedString {
    public byte[] data = new byte[28];
    public int length = 0;

    protected FixedString() {
    }

    public FixedString(int len, byte[] value) {
        length = len;
        System.arraycopy(value, 0, data, 0, length);
    }

    public FixedString(String value) {
        if (value != null) {
            byte[] bytes = value.getBytes();
            // Strings longer than 28 bytes are cut to 28, and "abc" gives length 3 with 25 zero
            // bytes after it; a null string leaves length 0.
            length = Math.min(bytes.length, data.length);
            System.arraycopy(bytes, 0, data, 0, length);
        }
    }

    public FixedString(byte[] bytes) {
        length = ByteUtil.getInt(ByteUtil.subArray(bytes, 0, 4));
        // At most 28 bytes are copied after the 4-byte length, so a 32-byte slot fills data
        // exactly.
        System.arraycopy(bytes, 4, data, 0, Math.min(data.length, bytes.length - 4));
    }

    public byte[] toBytes() {
        byte[] lenBytes = ByteUtil.getBytes(length);
        byte[] bytes = new byte[4 * 8];
        System.arraycopy(lenBytes, 0, bytes, 0, 4);
        System.arraycopy(data, 0, bytes, 4, 28);
        return bytes;
    }

    public int getLength() {
        return length;
    }
}
