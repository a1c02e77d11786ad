/*
 * Encodes a name and two integers as a 48-byte frame. The header holds type 50 and body length 40,
 * which is 32 + 4 + 4. The name fills the 32-byte slot at offset 8, followed by valueA at 40 and
 * valueB at 44.
 */
package com.zalrilix.sdk.nrs.nr.msg;

import com.zalrilix.sdk.nrs.nr.util.ByteUtil;

public class SessionMsg {
    public int msgType = 50;
    public int bodyLength = 40;
    public FixedString name = null;
    private int valueA = 0;
    private int valueB = 0;

    public SessionMsg(String nameStr, int valueA, int valueB) {
        name = new FixedString(nameStr);
        this.valueA = valueA;
        this.valueB = valueB;
    }

    public byte[] toBytes() {
        byte[] bodyBytes = new byte[bodyLength + 8];
        System.arraycopy(ByteUtil.getBytes(msgType), 0, bodyBytes, 0, 4);
        System.arraycopy(ByteUtil.getBytes(bodyLength), 0, bodyBytes, 4, 4);
        System.arraycopy(name.toBytes(), 0, bodyBytes, 8, 32);
        System.arraycopy(ByteUtil.getBytes(valueA), 0, bodyBytes, 40, 4);
        System.arraycopy(ByteUtil.getBytes(valueB), 0, bodyBytes, 44, 4);
        return bodyBytes;
    }
}
