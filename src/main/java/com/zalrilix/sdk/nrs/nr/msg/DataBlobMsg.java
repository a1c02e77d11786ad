/*
 * Encodes two strings and a variable-length blob. Each string fills a 32-byte FixedString slot,
 * and the blob follows with a 4-byte length prefix. An 8-byte header carries the type and the body
 * length.
 */
package com.zalrilix.sdk.nrs.nr.msg;

import com.zalrilix.sdk.nrs.nr.util.ByteUtil;

public class DataBlobMsg {
    public int msgType = 57;

    public FixedString firstString = null;
    public FixedString secondString = null;
    public LengthPrefixedBytes blob = null;
    public int totalLength = 0;

    public DataBlobMsg(String first, String second, byte[] content) {
        firstString = new FixedString(first);
        secondString = new FixedString(second);
        blob = new LengthPrefixedBytes(content.length, content);
        // The body length is 64 plus the blob's prefixed size, so 10 bytes of content give 64 + 14
        // = 78 and toBytes returns 86 bytes.
        totalLength = 32 * 2 + blob.getTotalLength();
    }

    public byte[] getBodyBytes() {
        byte[] bodyBytes = new byte[totalLength];
        System.arraycopy(firstString.toBytes(), 0, bodyBytes, 0, 32);
        System.arraycopy(secondString.toBytes(), 0, bodyBytes, 32, 32);
        System.arraycopy(blob.toBytes(), 0, bodyBytes, 32 * 2, blob.getTotalLength());
        return bodyBytes;
    }

    public byte[] toBytes() {
        byte[] bodyBytes = new byte[totalLength + 8];
        System.arraycopy(ByteUtil.getBytes(msgType), 0, bodyBytes, 0, 4);
        System.arraycopy(ByteUtil.getBytes(totalLength), 0, bodyBytes, 4, 4);
        System.arraycopy(getBodyBytes(), 0, bodyBytes, 8, totalLength);
        return bodyBytes;
    }


}
