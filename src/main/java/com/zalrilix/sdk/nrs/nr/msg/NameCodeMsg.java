/*
 * After an 8-byte header, reads a name of the stated length from offset 12 and an integer code
 * from offset 40.
 */
package com.zalrilix.sdk.nrs.nr.msg;

import com.zalrilix.sdk.nrs.nr.util.ByteUtil;

public class NameCodeMsg {
    public int nameLength = 0;
    public String name = null;
    public int code = 0;

    public NameCodeMsg(byte[] body) {
        nameLength = ByteUtil.getInt(ByteUtil.subArray(body, 8, 4));
        name = new String(ByteUtil.subArray(body, 8 + 4, nameLength));
        code = ByteUtil.getInt(ByteUtil.subArray(body, 8 + 32, 4));
    }
}
