/*
 * Copies a 4-byte type, 28 bytes of text and a 4-byte status code out of an incoming packet after
 * its 8-byte frame header. getCode decodes the code only when asked.
 */
package com.zalrilix.sdk.nrs.nr.msg;

import com.zalrilix.sdk.nrs.nr.util.ByteUtil;

public class StatusMessage {
    public byte[] typeBytes = new byte[4];//类型值
    public byte[] textBytes = new byte[28];
    public byte[] codeBytes = new byte[4];//状态码
    public StatusMessage(byte[] packet) {
        System.arraycopy(packet, 8, typeBytes, 0, 4);
        System.arraycopy(packet, 12, textBytes, 0, 28);
        System.arraycopy(packet, 40, codeBytes, 0, 4);
    }

    public int getCode() {
        return ByteUtil.getInt(codeBytes);
    }
}
