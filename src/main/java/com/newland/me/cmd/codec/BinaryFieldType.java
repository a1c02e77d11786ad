package com.newland.me.cmd.codec;

import com.newland.mtypex.codec.FieldCodec;

/** Raw bytes, as they are; null is sent as no bytes. */
public class BinaryFieldType implements FieldCodec {

    @Override
    public Object parse(byte[] in, int offset, int len) {
        byte[] out = new byte[len];
        System.arraycopy(in, offset, out, 0, len);
        return out;
    }

    @Override
    public byte[] format(Object obj) {
        return obj == null ? new byte[0] : (byte[]) obj;
    }
}
