/*
 * Builds command 0x1d 0x41 from an operation type, a file type and a data block, and names
 * FileResponse as its reply. The constructor stores all three unchanged. The annotation indexes
 * put the one-byte operation first, the one-byte file type second and the data third.
 */
package com.newland.me.a.devicecmd;

import com.newland.me.cmd.codec.BinaryFieldType;
import com.newland.me.cmd.codec.FileOperateCodec;
import com.newland.me.cmd.codec.FileTypeCodec;
import com.newland.mtype.module.common.manage.FileOperateType;
import com.newland.mtype.module.common.manage.FileType;
import com.newland.mtypex.protocol.CommandEntity;
import com.newland.mtypex.protocol.InstructionField;
import com.newland.mtypex.request.AbstractRequest;

@CommandEntity(cmd = {0x1d, 0x41}, responseClass = FileResponse.class)
public class FileOperateRequest extends AbstractRequest {

    @InstructionField(name = "文件操作", index = 0, maxLen = 1,
            fixedLen = 1,
            codec = FileOperateCodec.class)
    private FileOperateType fileOperateType;
    @InstructionField(name = "文件类型", index = 1, maxLen = 1,
            fixedLen = 1,
            codec = FileTypeCodec.class)
    private FileType fileType;
    // This field declares a 256-byte maximum and no fixed length, unlike the two one-byte fields
    // before it. The array is kept by reference, not copied.
    @InstructionField(name = "文件内容数据", index = 2,
            maxLen = 256,
            codec = BinaryFieldType.class)
    private byte[] data;

    public FileOperateRequest(FileOperateType fileOperateType,
                              FileType fileType,byte[] data) {
        this.fileOperateType = fileOperateType;
        this.fileType = fileType;
        this.data = data;
    }
}
