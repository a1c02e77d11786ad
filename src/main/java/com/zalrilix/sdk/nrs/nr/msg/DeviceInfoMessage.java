/*
 * Copies fixed slices of an incoming packet into four raw byte arrays, then decodes the serial and
 * version only when asked.
 */
package com.zalrilix.sdk.nrs.nr.msg;

import com.zalrilix.sdk.nrs.nr.util.ByteUtil;

public class DeviceInfoMessage {
    public byte[] typeBytes = new byte[4];//类型值
    public byte[] nameBytes = new byte[28];
    public byte[] serialBytes = new byte[32];
    public byte[] versionBytes = new byte[4];

    /**
     * Offsets 8, 12, 40 and 72 follow the 8-byte frame header. The packet must be at least 76
     * bytes long or arraycopy throws.
     */
    public DeviceInfoMessage(byte[] packet) {
        System.arraycopy(packet, 8, typeBytes, 0, 4);
        System.arraycopy(packet, 12, nameBytes, 0, 28);
        System.arraycopy(packet, 40, serialBytes, 0, 32);
        System.arraycopy(packet, 72, versionBytes, 0, 4);
    }

    public String getSerial() {
        String temp = new String(serialBytes);
        // trim removes the zero padding and whitespace around the serial.
        return temp.trim();
    }

    public int getVersion() {
        return ByteUtil.getInt(versionBytes);
    }


}
