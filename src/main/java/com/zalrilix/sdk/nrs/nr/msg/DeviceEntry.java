/*
 * Reads a name from the 28 bytes at offset 12 and an integer type from offset 40.
 */
package com.zalrilix.sdk.nrs.nr.msg;

import com.zalrilix.sdk.nrs.nr.util.ByteUtil;

public class DeviceEntry {
    public String name = null;
    public int type = 0;

    public DeviceEntry(byte[] bytes) {
        name = new String(ByteUtil.subArray(bytes, 12, 28));
        type = ByteUtil.getInt(ByteUtil.subArray(bytes, 40, 4));
    }
}
