/*
 * Reply to IccActivateRequest that exposes the card's ATR as raw bytes. They come from a binary
 * field of at most 200 bytes with no fixed length.
 */
package com.newland.me.a.icc;

import com.newland.me.cmd.codec.BinaryFieldType;
import com.newland.mtypex.protocol.AbstractResponse;
import com.newland.mtypex.protocol.InstructionField;
import com.newland.mtypex.protocol.ResponseEntity;

@ResponseEntity
public class IccActivateResponse extends AbstractResponse {
    @InstructionField(name = "ATR", index = 0, maxLen = 200, codec = BinaryFieldType.class)
    private byte[] atr;

    public byte[] getAtr() {
        return atr;
    }
}
