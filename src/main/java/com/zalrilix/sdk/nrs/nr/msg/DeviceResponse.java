/*
 * Splits a reply frame into fixed fields at offsets 8 to 72, followed by a data block whose length
 * comes from the 4 bytes at offset 72.
 */
package com.zalrilix.sdk.nrs.nr.msg;

import com.zalrilix.sdk.nrs.nr.util.ByteUtil;

public class DeviceResponse {
    public byte[] cmdId = new byte[4];
    public byte[] name = new byte[28];
    public byte[] resultCode = new byte[4];
    public byte[] model = new byte[28];
    public byte[] length = new byte[4];
    public byte[] data = null;

    public DeviceResponse(byte[] bytes) {
        System.arraycopy(bytes, 8, cmdId, 0, 4);
        System.arraycopy(bytes, 12, name, 0, 28);
        System.arraycopy(bytes, 40, resultCode, 0, 4);
        System.arraycopy(bytes, 44, model, 0, 28);
        System.arraycopy(bytes, 72, length, 0, 4);
        // The data copy starts at offset 76, so the input must hold at least 76 + len bytes.
        int len = ByteUtil.getInt(length);
        data = new byte[len];
        System.arraycopy(bytes, 76, data, 0, len);
    }

    public String getModel() {
        return new String(model).trim();
    }
}
