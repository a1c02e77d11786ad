package com.newland.me.cmd.codec;

import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.codec.FieldCodec;

/** An unsigned big-endian integer; written in four bytes, which the field's length trims. */
public class IntCodec implements FieldCodec {

    @Override
    public Object parse(byte[] in, int offset, int len) {
        return ISOUtils.bytesToInt(in, offset, len, true);
    }

    @Override
    public byte[] format(Object obj) {
        return ISOUtils.intToBytes(obj == null ? 0 : ((Number) obj).intValue(), 4, true);
    }
}
