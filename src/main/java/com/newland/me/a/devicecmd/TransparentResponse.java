/*
 * Reply to TransparentRequest with one binary field of up to 1024 bytes and no fixed length. The
 * field is read and written through plain accessors.
 */
package com.newland.me.a.devicecmd;

import com.newland.me.cmd.codec.BinaryFieldType;
import com.newland.mtypex.protocol.AbstractResponse;
import com.newland.mtypex.protocol.InstructionField;
import com.newland.mtypex.protocol.ResponseEntity;

@ResponseEntity
public class TransparentResponse extends AbstractResponse {
    @InstructionField(name = "回响内容", index = 0, maxLen = 1024,
            codec = BinaryFieldType.class)
    private byte[] requestContent;

    /**
     * Replaces the stored reference outright, without copying.
     */
    public void setRequestContent(byte[] requestContent) {
        this.requestContent = requestContent;
    }

    public byte[] getRequestContent() {
        return requestContent;
    }
}
