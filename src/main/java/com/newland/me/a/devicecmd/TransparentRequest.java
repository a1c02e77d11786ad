/*
 * Sends command 0x1d 0x0a carrying arbitrary caller bytes in one binary field of up to 1024 bytes
 * with no fixed length. TransparentResponse decodes the reply.
 */
package com.newland.me.a.devicecmd;

import com.newland.me.cmd.codec.BinaryFieldType;
import com.newland.mtypex.protocol.CommandEntity;
import com.newland.mtypex.protocol.InstructionField;
import com.newland.mtypex.request.AbstractRequest;

/**
 * 透传指令对应的指令/应答实体
 */
@CommandEntity(cmd = {0x1d, 0x0a}, responseClass = TransparentResponse.class)
public class TransparentRequest extends AbstractRequest {
    @InstructionField(name = "请求的任意内容", index = 0, maxLen = 1024,
            codec = BinaryFieldType.class)
    private byte[] requestContent;

    // Stores the reference to the caller's array; no copy is made.
    public TransparentRequest(byte[] requestContent) {
        this.requestContent = requestContent;
    }
}
