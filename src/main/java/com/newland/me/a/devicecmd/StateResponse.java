/*
 * Reply to StateRequest with one integer, decoded by IntCodec from a single fixed byte. getState
 * returns that decoded value.
 */
package com.newland.me.a.devicecmd;

import com.newland.me.cmd.codec.IntCodec;
import com.newland.mtypex.protocol.AbstractResponse;
import com.newland.mtypex.protocol.InstructionField;
import com.newland.mtypex.protocol.ResponseEntity;

@ResponseEntity
public class StateResponse extends AbstractResponse {
    @InstructionField(name = "状态",
            index = 0,
            maxLen = 1,
            fixedLen = 1,
            codec = IntCodec.class)
    private int state;

    public int getState() {
        return state;
    }
}
