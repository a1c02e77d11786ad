/*
 * Splits an incoming packet after its 8-byte frame header into a 32-byte header field, a 32-byte
 * text field and a length-prefixed payload that takes everything from byte 72 on.
 */
package com.zalrilix.sdk.nrs.nr.msg;

import com.zalrilix.sdk.nrs.nr.util.ByteUtil;

public class CompoundMessage {
    public LengthValueField header;
    public SizedBytesReader textField;
    public LengthPrefixedBytes payload;

    public CompoundMessage(byte[] in) {
        header = new LengthValueField(ByteUtil.subArray(in, 8, 32));
        textField = new SizedBytesReader(ByteUtil.subArray(in, 40, 32));
        payload = new LengthPrefixedBytes(ByteUtil.subArray(in, 72, in.length - 72));
    }

    public byte[] getPayloadBytes() {
        return payload.data;
    }

    public String getText() {
        // Decodes with the platform default charset and does not trim padding.
        return new String(textField.data);
    }
}
