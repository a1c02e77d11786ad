/*
 * Parses an acknowledgement packet: the 32 bytes after the 8-byte frame header become a
 * length-value field, and the next four bytes the result code.
 */
package com.zalrilix.sdk.nrs.nr.msg;

import com.zalrilix.sdk.nrs.nr.util.ByteUtil;

public class AckMessage {
    public LengthValueField header;
    public int resultCode;

    public AckMessage(byte[] in) {
        header = new LengthValueField(ByteUtil.subArray(in, 8, 32));
        resultCode = ByteUtil.getInt(ByteUtil.subArray(in, 40, 4));
    }
}
