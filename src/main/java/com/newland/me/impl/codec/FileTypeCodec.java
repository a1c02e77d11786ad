package com.newland.me.impl.codec;

/** Same codec as {@link com.newland.me.cmd.codec.FileTypeCodec}. */
public class FileTypeCodec extends com.newland.me.cmd.codec.FileTypeCodec {
}
