package com.newland.me.cmd.codec;

import com.newland.mtypex.codec.FieldCodec;

import java.util.Arrays;

/**
 * An enum constant as the code at its ordinal in the table; an unknown code reads as null.
 */
public class EnumCodec implements FieldCodec {

    private final Class<? extends Enum<?>> type;
    private final byte[][] codes;

    public EnumCodec(Class<? extends Enum<?>> type, byte[][] codes) {
        this.type = type;
        this.codes = codes;
    }

    @Override
    public Object parse(byte[] in, int offset, int len) {
        byte[] code = Arrays.copyOfRange(in, offset, offset + len);
        for (int i = 0; i < codes.length; i++) {
            if (Arrays.equals(codes[i], code)) {
                return type.getEnumConstants()[i];
            }
        }
        return null;
    }

    @Override
    public byte[] format(Object obj) {
        return codes[((Enum<?>) obj).ordinal()].clone();
    }
}
