/*
 * Parses a reply frame into a name from the 28 bytes at offset 12, an integer type at 40, a
 * 32-byte token at 44, and further fields up to offset 108.
 */
package com.zalrilix.sdk.nrs.nr.msg;

import com.zalrilix.sdk.nrs.nr.util.ByteUtil;

public class ConfigResponse {
    public String name = null;
    public int type = 0;
    private byte[] token = null;

    byte[] reserved = null;
    byte[] extra = null;


    public ConfigResponse(byte[] bytes) {
        name = new String(ByteUtil.subArray(bytes, 12, 28));
        type = ByteUtil.getInt(ByteUtil.subArray(bytes, 40, 4));
        token = ByteUtil.subArray(bytes, 44, 32);

        reserved = ByteUtil.subArray(bytes, 76, 4);
        extra = ByteUtil.subArray(bytes, 80, 28);

    }

    public String getToken() {
        // String.trim strips the zero bytes that pad the token slot.
        return (token == null) ? "" : new String(token).trim();
    }
}
