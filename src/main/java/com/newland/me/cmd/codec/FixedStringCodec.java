package com.newland.me.cmd.codec;

import com.newland.mtypex.codec.FieldCodec;

import java.io.UnsupportedEncodingException;

/** ASCII text; trailing zero bytes and spaces are dropped when read. */
public class FixedStringCodec implements FieldCodec {

    private static final String CHARSET = "ISO-8859-1";

    @Override
    public Object parse(byte[] in, int offset, int len) {
        int end = offset + len;
        while (end > offset && (in[end - 1] == 0 || in[end - 1] == ' ')) {
            end--;
        }
        try {
            return new String(in, offset, end - offset, CHARSET);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public byte[] format(Object obj) throws UnsupportedEncodingException {
        return obj == null ? new byte[0] : ((String) obj).getBytes(CHARSET);
    }
}
