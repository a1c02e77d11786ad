/*
 * Wraps a token string in a 40-byte frame: type 0xe and body length 32 in the 8-byte header, then
 * the token as one 32-byte FixedString slot. getBodyBytes returns that slot without the header.
 */
package com.zalrilix.sdk.nrs.nr.msg;

import com.zalrilix.sdk.nrs.nr.util.ByteUtil;

public class ShortTokenMsg {
    public int msgType = 0xe;
    public int bodyLength = 32;

    public FixedString token = null;

    public ShortTokenMsg(String shortToken) {
        token = new FixedString(shortToken);
    }

    public byte[] getBodyBytes() {
        byte[] bodyBytes = new byte[bodyLength];
        System.arraycopy(token.toBytes(), 0, bodyBytes, 0, 32);
        return bodyBytes;
    }

    public byte[] toBytes() {
        byte[] bodyBytes = new byte[bodyLength + 4 * 2];
        System.arraycopy(ByteUtil.getBytes(msgType), 0, bodyBytes, 0, 4);
        System.arraycopy(ByteUtil.getBytes(bodyLength), 0, bodyBytes, 4, 4);
        System.arraycopy(getBodyBytes(), 0, bodyBytes, 4 * 2, bodyLength);
        return bodyBytes;
    }
}
