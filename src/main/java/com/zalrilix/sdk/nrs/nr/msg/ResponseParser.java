/*
 * Copies fixed fields out of a reply frame: command id at 8, name at 12, result code at 40, serial
 * number at 44, description at 72 and status at 104, 108 bytes in all. The getters trim the
 * padding or decode the status as an integer.
 */
package com.zalrilix.sdk.nrs.nr.msg;

import com.zalrilix.sdk.nrs.nr.util.ByteUtil;

public class ResponseParser {
    public byte[] cmdId = new byte[4];
    public byte[] name = new byte[28];
    public byte[] resultCode = new byte[4];
    public byte[] serialNo = new byte[28];
    public byte[] description = new byte[32];
    public byte[] status = new byte[4];

    public ResponseParser(byte[] bytes) {
        System.arraycopy(bytes, 8, cmdId, 0, 4);
        System.arraycopy(bytes, 12, name, 0, 28);
        System.arraycopy(bytes, 40, resultCode, 0, 4);
        System.arraycopy(bytes, 44, serialNo, 0, 28);
        System.arraycopy(bytes, 72, description, 0, 32);
        System.arraycopy(bytes, 104, status, 0, 4);
    }

    public String getSerialNo() {
        return new String(serialNo).trim();
    }

    public String getDescription() {
        return new String(description).trim();
    }

    public int getStatus() {
        return ByteUtil.getInt(status);
    }
}
