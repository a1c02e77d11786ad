package com.zalrilix.sdk.nrs.nr.msg;

/**
 * The LV32 field (int32 LE length + 28 bytes) as FixedString writes it. Read from the wire, it
 * keeps all 32 raw bytes in data, so the text starts at data[4] (PairRequest reads it there).
 */
public class LengthValueField extends FixedString {

    public LengthValueField(String value) {
        super(value);
    }

    public LengthValueField(int len, byte[] value) {
        super(len, value);
    }

    public LengthValueField(byte[] raw) {
        length = com.zalrilix.sdk.nrs.nr.util.ByteUtil.getInt(com.zalrilix.sdk.nrs.nr.util.ByteUtil.subArray(raw, 0, 4));
        data = com.zalrilix.sdk.nrs.nr.util.ByteUtil.subArray(raw, 0, 32);
    }
}
