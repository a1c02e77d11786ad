/*
 * Reply to ReservedRequest: one byte, decoded with ReadModeCodec into result.
 */
package com.newland.me.a.devicecmd;

import com.newland.me.cmd.codec.ReadModeCodec;
import com.newland.mtypex.protocol.AbstractResponse;
import com.newland.mtypex.protocol.InstructionField;
import com.newland.mtypex.protocol.ResponseEntity;

@ResponseEntity
public class ReservedResponse extends AbstractResponse {
    @InstructionField(name = "预留",
            index = 0,
            maxLen = 1,
            fixedLen = 1,
            codec = ReadModeCodec.class)
    private byte result;

    /**
     * Only a result of 0x00 counts as success; every other byte value returns false.
     */
    public boolean isSuccess() {
        return result == 0x00;
    }
}
