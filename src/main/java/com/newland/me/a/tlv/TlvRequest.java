/*
 * Sends command 0x1f 0x02 with a caller-supplied byte block of at most 1024 bytes and no fixed
 * length. TlvResponse decodes the reply.
 */
package com.newland.me.a.tlv;

import com.newland.me.cmd.codec.BinaryFieldType;
import com.newland.mtypex.protocol.CommandEntity;
import com.newland.mtypex.protocol.InstructionField;
import com.newland.mtypex.request.AbstractRequest;

@CommandEntity(cmd = {0x1f, 0x02},
        responseClass = TlvResponse.class)
public class TlvRequest extends AbstractRequest {

    @InstructionField(name = "TLV格式报文",
            index = 0, maxLen = 1024,
            codec = BinaryFieldType.class)
    private byte[] tagList;

    // Keeps the array reference without copying it.
    public TlvRequest(byte[] tagList) {
        this.tagList = tagList;
    }
}
