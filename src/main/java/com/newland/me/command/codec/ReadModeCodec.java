package com.newland.me.command.codec;

/** Same codec as {@link com.newland.me.cmd.codec.ReadModeCodec}. */
public class ReadModeCodec extends com.newland.me.cmd.codec.ReadModeCodec {
}
