package com.newland.me.cmd.codec;

import com.newland.mtype.module.common.manage.FileOperateType;

/** FileOperateType as one byte. */
public class FileOperateCodec extends EnumCodec {

    public FileOperateCodec() {
        super(FileOperateType.class, new byte[][]{{0x01}});
    }
}
