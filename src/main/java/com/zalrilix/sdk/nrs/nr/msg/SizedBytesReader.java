/*
 * Reads a 4-byte length and then that many bytes into a 28-byte buffer, so the length must not
 * exceed 28.
 */
package com.zalrilix.sdk.nrs.nr.msg;

import com.zalrilix.sdk.nrs.nr.util.ByteUtil;

public class SizedBytesReader {
    public byte[] data = new byte[28];
    public int length = 0;

    public SizedBytesReader(byte[] bytes) {
        length = ByteUtil.getInt(ByteUtil.subArray(bytes, 0, 4));
        System.arraycopy(bytes, 4, data, 0, length);
    }

}
