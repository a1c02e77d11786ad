package com.newland.me.cmd.codec;

import com.newland.mtypex.codec.FieldCodec;

/** A single byte. */
public class ReadModeCodec implements FieldCodec {

    @Override
    public Object parse(byte[] in, int offset, int len) {
        return len == 0 ? (byte) 0 : in[offset];
    }

    @Override
    public byte[] format(Object obj) {
        return new byte[]{obj == null ? 0 : (Byte) obj};
    }
}
