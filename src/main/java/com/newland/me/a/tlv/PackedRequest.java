/*
 * Sends command 0x1f 0x01 with a caller-built payload in one binary field of at most 1024 bytes
 * and no fixed length. PackedResponse, which decodes nothing, is the reply.
 */
package com.newland.me.a.tlv;

import com.newland.me.cmd.codec.BinaryFieldType;
import com.newland.mtypex.emv.tlv.codec.DefaultEmvPackageCodec;
import com.newland.mtypex.emv.codec.EmvPackageCodec;
import com.newland.mtypex.protocol.CommandEntity;
import com.newland.mtypex.protocol.InstructionField;
import com.newland.mtypex.request.AbstractRequest;

@CommandEntity(cmd = {0x1f, 0x01}, responseClass = PackedResponse.class)
public class PackedRequest extends AbstractRequest {

    private static EmvPackageCodec packager = new DefaultEmvPackageCodec();

    @InstructionField(name = "TLV格式报文", index = 0, maxLen = 1024,
            codec = BinaryFieldType.class)
    byte[] payload;

    // Stores the payload reference unchanged.
    public PackedRequest(byte[] payload) {
        this.payload = payload;
    }

}
