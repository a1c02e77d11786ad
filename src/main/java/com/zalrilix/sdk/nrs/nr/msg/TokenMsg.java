/*
 * Encodes an id string as a 40-byte frame: type 0x11 and body length 32 in the header, then the id
 * in one 32-byte FixedString slot.
 */
package com.zalrilix.sdk.nrs.nr.msg;

import com.zalrilix.sdk.nrs.nr.util.ByteUtil;

public class TokenMsg {
    public int msgType = 0x11;
    public int bodyLength = 32;

    public FixedString id = null;

    public TokenMsg(String idstr) {
        id = new FixedString(idstr);
    }

    /**
     * Returns the 32-byte id slot on its own; toBytes prefixes it with the header.
     */
    public byte[] getBodyBytes() {
        byte[] bodyBytes = new byte[bodyLength];
        System.arraycopy(id.toBytes(), 0, bodyBytes, 0, 32);
        return bodyBytes;
    }

    public byte[] toBytes() {
        byte[] bodyBytes = new byte[bodyLength + 8];
        System.arraycopy(ByteUtil.getBytes(msgType), 0, bodyBytes, 0, 4);
        System.arraycopy(ByteUtil.getBytes(bodyLength), 0, bodyBytes, 4, 4);
        System.arraycopy(getBodyBytes(), 0, bodyBytes, 8, bodyLength);
        return bodyBytes;
    }
}
