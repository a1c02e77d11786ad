/*
 * Reply to TlvRequest holding one binary field of at most 1024 bytes. getHealthData returns that
 * stored array itself rather than a copy.
 */
package com.newland.me.a.tlv;

import com.newland.me.cmd.codec.BinaryFieldType;
import com.newland.mtypex.protocol.AbstractResponse;
import com.newland.mtypex.protocol.InstructionField;
import com.newland.mtypex.protocol.ResponseEntity;

@ResponseEntity
public class TlvResponse extends AbstractResponse {

    @InstructionField(name = "TLV格式报文",
            index = 0, maxLen = 1024,
            codec = BinaryFieldType.class)
    private byte[] gethealthdata;

    public byte[] getHealthData() {
        return gethealthdata;
    }
}
