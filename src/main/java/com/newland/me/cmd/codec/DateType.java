package com.newland.me.cmd.codec;

import com.newland.mtypex.codec.FieldCodec;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** A date as 14 ASCII digits, yyyyMMddHHmmss. */
public class DateType implements FieldCodec {

    private static final String PATTERN = "yyyyMMddHHmmss";

    @Override
    public Object parse(byte[] in, int offset, int len) throws ParseException {
        return new SimpleDateFormat(PATTERN, Locale.US).parse(new String(in, offset, len));
    }

    @Override
    public byte[] format(Object obj) throws UnsupportedEncodingException {
        return new SimpleDateFormat(PATTERN, Locale.US).format((Date) obj).getBytes("US-ASCII");
    }
}
