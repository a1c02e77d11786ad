/*
 * Reply to IccTransmitRequest that exposes the returned data as raw bytes. They come from a binary
 * field of at most 1024 bytes with no fixed length.
 */
package com.newland.me.a.icc;

import com.newland.me.cmd.codec.BinaryFieldType;
import com.newland.mtypex.protocol.AbstractResponse;
import com.newland.mtypex.protocol.InstructionField;
import com.newland.mtypex.protocol.ResponseEntity;

@ResponseEntity
public class IccTransmitResponse extends AbstractResponse {
    @InstructionField(name = "应答数据", index = 0, maxLen = 1024, codec = BinaryFieldType.class)
    private byte[] response;

    public byte[] getResponse() {
        return response;
    }
}
