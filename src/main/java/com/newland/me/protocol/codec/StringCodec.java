package com.newland.me.protocol.codec;

import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.codec.FieldCodec;

/** Packed digits (BCD or hex) as upper-case hex text. */
public class StringCodec implements FieldCodec {

    @Override
    public Object parse(byte[] in, int offset, int len) {
        byte[] b = new byte[len];
        System.arraycopy(in, offset, b, 0, len);
        return ISOUtils.hexString(b);
    }

    @Override
    public byte[] format(Object obj) {
        return obj == null ? new byte[0] : ISOUtils.hex2byte((String) obj);
    }
}
