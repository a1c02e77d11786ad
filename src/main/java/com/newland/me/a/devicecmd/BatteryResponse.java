/*
 * Holds the reply to BatteryRequest: one annotated two-byte field, kept as raw bytes.
 */
package com.newland.me.a.devicecmd;

import com.newland.me.cmd.codec.BinaryFieldType;
import com.newland.mtypex.protocol.AbstractResponse;
import com.newland.mtypex.protocol.InstructionField;
import com.newland.mtypex.protocol.ResponseEntity;

@ResponseEntity
public class BatteryResponse extends AbstractResponse {
    /**
     * The field is fixed at two bytes and uses a binary codec, so callers get the bytes undecoded
     * and must interpret them.
     */
    @InstructionField(name = "电池电量",
            index = 0,
            maxLen = 2,
            fixedLen = 2,
            codec = BinaryFieldType.class)
    private byte[] electricBattery;

    public byte[] getElectricBattery() {
        return electricBattery;
    }

}
