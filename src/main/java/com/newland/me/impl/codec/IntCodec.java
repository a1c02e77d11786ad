package com.newland.me.impl.codec;

/** Same codec as {@link com.newland.me.cmd.codec.IntCodec}. */
public class IntCodec extends com.newland.me.cmd.codec.IntCodec {
}
