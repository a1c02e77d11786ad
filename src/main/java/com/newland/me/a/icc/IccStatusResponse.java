/*
 * Decodes the reply to IccStatusRequest: eight fixed bytes, one per position, turned into a map
 * from card slot to slot state. getSlotStates walks the bytes in order. It applies toSlot to each
 * position and toState to each byte, and builds a new HashMap on every call.
 */
package com.newland.me.a.icc;

import com.newland.me.cmd.codec.BinaryFieldType;
import com.newland.mtype.module.common.iccard.ICCardSlot;
import com.newland.mtype.module.common.iccard.ICCardSlotState;
import com.newland.mtypex.protocol.AbstractResponse;
import com.newland.mtypex.protocol.InstructionField;
import com.newland.mtypex.protocol.ResponseEntity;

import java.util.HashMap;
import java.util.Map;

@ResponseEntity
public class IccStatusResponse extends AbstractResponse {
    @InstructionField(name = "卡状态State", index = 0, maxLen = 8, fixedLen = 8, codec = BinaryFieldType.class)
    private byte[] responseArr;

    /**
     * Positions 0 to 5 give IC1 to IC6, and position 6 gives SE. Any other position, including 7
     * in the eight-byte field, returns null.
     */
    private ICCardSlot toSlot(int index) {
        ICCardSlot iCCardSlot = null;
        switch (index) {
        case 0:
            iCCardSlot = ICCardSlot.IC1;
            break;
        case 1:
            iCCardSlot = ICCardSlot.IC2;
            break;
        case 2:
            iCCardSlot = ICCardSlot.IC3;
            break;
        case 3:
            iCCardSlot = ICCardSlot.IC4;
            break;
        case 4:
            iCCardSlot = ICCardSlot.IC5;
            break;
        case 5:
            iCCardSlot = ICCardSlot.IC6;
            break;
        case 6:
            iCCardSlot = ICCardSlot.SE;
            break;
        default:
            break;
        }
        return iCCardSlot;
    }

    /**
     * Bytes 0, 1 and 2 give NO_CARD, CARD_INSERTED and CARD_POWERED; any other value returns null.
     */
    private ICCardSlotState toState(byte b) {
        ICCardSlotState iCCardSlotState = null;
        switch (b) {
        case 0:
            iCCardSlotState = ICCardSlotState.NO_CARD;
            break;
        case 1:
            iCCardSlotState = ICCardSlotState.CARD_INSERTED;
            break;
        case 2:
            iCCardSlotState = ICCardSlotState.CARD_POWERED;
            break;
        default:
            break;
        }
        return iCCardSlotState;
    }

    public Map<ICCardSlot, ICCardSlotState> getSlotStates() {
        Map<ICCardSlot, ICCardSlotState> slotStates = new HashMap<ICCardSlot,
                ICCardSlotState>();
        // For example, bytes 01 00 02 map IC1 to CARD_INSERTED, IC2 to NO_CARD and IC3 to
        // CARD_POWERED. The eighth byte is stored under a null key, which HashMap accepts.
        for (int i = 0; i < responseArr.length; i++) {
            slotStates.put(toSlot(i), toState(responseArr[i]));
        }
        return slotStates;
    }

}
