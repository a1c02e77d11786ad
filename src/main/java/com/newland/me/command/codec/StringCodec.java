package com.newland.me.command.codec;

/** Same codec as {@link com.newland.me.protocol.codec.StringCodec}. */
public class StringCodec extends com.newland.me.protocol.codec.StringCodec {
}
