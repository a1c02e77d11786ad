package com.newland.me.cmd.codec;

import com.newland.mtype.module.common.manage.FileType;

/** FileType as one byte. */
public class FileTypeCodec extends EnumCodec {

    public FileTypeCodec() {
        super(FileType.class, new byte[][]{{0x01}, {0x02}, {0x03}});
    }
}
