/*
 * Sends command 0x1d 0x31 with one binary field fixed at 32 bytes, answered by ReservedResponse.
 */
package com.newland.me.a.devicecmd;

import com.newland.me.cmd.codec.BinaryFieldType;
import com.newland.mtypex.protocol.CommandEntity;
import com.newland.mtypex.protocol.InstructionField;
import com.newland.mtypex.request.AbstractRequest;

@CommandEntity(cmd = {0x1d, 0x31},
        responseClass = ReservedResponse.class)
public class ReservedRequest extends AbstractRequest {

    @InstructionField(name = "预留",
            index = 0,
            maxLen = 32,
            fixedLen = 32,
            codec = BinaryFieldType.class)
    private byte[] data;

    // The array is stored by reference. The annotation expects exactly 32 bytes.
    public ReservedRequest(byte[] data) {
        this.data = data;
    }
}
