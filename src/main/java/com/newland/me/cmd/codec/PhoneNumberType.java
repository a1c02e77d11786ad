package com.newland.me.cmd.codec;

import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.codec.FieldCodec;

/** A phone number as BCD digits, padded with '0' on the right to an even count. */
public class PhoneNumberType implements FieldCodec {

    @Override
    public Object parse(byte[] in, int offset, int len) {
        byte[] b = new byte[len];
        System.arraycopy(in, offset, b, 0, len);
        return ISOUtils.hexString(b);
    }

    @Override
    public byte[] format(Object obj) {
        String digits = obj == null ? "" : (String) obj;
        if (digits.length() % 2 != 0) {
            digits = digits + "0";
        }
        return ISOUtils.hex2byte(digits);
    }
}
