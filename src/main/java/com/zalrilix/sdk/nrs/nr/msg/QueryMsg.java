/*
 * Encodes a key as a 40-byte query frame: type 67 and body length 32 in the header, then the key
 * in one 32-byte FixedString slot.
 */
package com.zalrilix.sdk.nrs.nr.msg;

import com.zalrilix.sdk.nrs.nr.util.ByteUtil;

public class QueryMsg {
    public int msgType = 67;
    public int bodyLength = 32;
    public FixedString key = null;

    public QueryMsg(String keyInput) {
        key = new FixedString(keyInput);
    }

    public byte[] toBytes() {
        byte[] bodyBytes = new byte[bodyLength + 8];
        System.arraycopy(ByteUtil.getBytes(msgType), 0, bodyBytes, 0, 4);
        System.arraycopy(ByteUtil.getBytes(bodyLength), 0, bodyBytes, 4, 4);
        System.arraycopy(key.toBytes(), 0, bodyBytes, 8, 32);
        return bodyBytes;
    }

}
