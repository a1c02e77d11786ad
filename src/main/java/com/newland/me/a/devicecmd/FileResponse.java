/*
 * Decoded reply to FileOperateRequest that follows its layout. It has a one-byte operation type
 * and a one-byte file type, read by the same codecs the request uses, followed by a binary block
 * of at most 256 bytes. Getters expose all three values, and there are no setters.
 */
package com.newland.me.a.devicecmd;

import com.newland.me.cmd.codec.BinaryFieldType;
import com.newland.me.cmd.codec.FileOperateCodec;
import com.newland.me.cmd.codec.FileTypeCodec;
import com.newland.mtype.module.common.manage.FileOperateType;
import com.newland.mtype.module.common.manage.FileType;
import com.newland.mtypex.protocol.AbstractResponse;
import com.newland.mtypex.protocol.InstructionField;
import com.newland.mtypex.protocol.ResponseEntity;

@ResponseEntity
public class FileResponse extends AbstractResponse {
    @InstructionField(name = "文件操作", index = 0, maxLen = 1,
            fixedLen = 1,
            codec = FileOperateCodec.class)
    private FileOperateType fileOperateType;
    @InstructionField(name = "文件类型", index = 1, maxLen = 1,
            fixedLen = 1,
            codec = FileTypeCodec.class)
    private FileType fileType;
    /**
     * This block is declared at index 3 and has no fixedLen. getData returns the stored array
     * itself, not a copy.
     */
    @InstructionField(name = "文件名", index = 3,
            maxLen = 256,
            codec = BinaryFieldType.class)
    private byte[] data;

    public FileOperateType getFileOperateType() {
        return fileOperateType;
    }

    public FileType getFileType() {
        return fileType;
    }

    public byte[] getData() {
        return data;
    }
}
