package com.newland.me.protocol.codec;

/** Same codec as {@link com.newland.me.cmd.codec.FixedStringCodec}. */
public class FixedStringCodec extends com.newland.me.cmd.codec.FixedStringCodec {
}
