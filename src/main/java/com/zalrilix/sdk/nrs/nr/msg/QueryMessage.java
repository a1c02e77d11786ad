/*
 * Slices an incoming packet into a 4-byte type, a 28-byte key, a length, a 28-byte value area and
 * a version. The value and version are decoded only when asked.
 */
package com.zalrilix.sdk.nrs.nr.msg;

import com.zalrilix.sdk.nrs.nr.util.ByteUtil;

public class QueryMessage {

    public byte[] typeBytes;//4，类型值
    public byte[] keyBytes;
    public byte[] lengthBytes;//4，值区域长度
    public byte[] valueBytes;//28，值区域
    public byte[] versionBytes;//4,版本号
    public QueryMessage(byte[] packet) {
        typeBytes = ByteUtil.subArray(packet, 8, 4);
        keyBytes = ByteUtil.subArray(packet, 12, 28);
        lengthBytes = ByteUtil.subArray(packet, 40, 4);
        valueBytes = ByteUtil.subArray(packet, 44, 28);
        versionBytes = ByteUtil.subArray(packet, 72, 4);
    }

    public String getValue() {
        // The stored length picks how many bytes of the value area are decoded; for example, a
        // length of 5 decodes valueBytes[0..4].
        int length = ByteUtil.getInt(lengthBytes);
        String temp = new String(ByteUtil.subArray(valueBytes, 0, length));
        return temp;
    }

    public int getVersion() {
        return ByteUtil.getInt(versionBytes);
    }


}
