/*
 * Builds the card power-off request from a slot and a card type. It names IccPowerOnResponse, a
 * fieldless entity from the other icc package, as the class its reply is decoded into.
 */
package com.newland.me.cmd.icc;

import com.newland.me.a.icc.IccPowerOnResponse;
import com.newland.me.cmd.codec.IccCardTypeCodec;
import com.newland.me.cmd.codec.IccSlotCodec;
import com.newland.mtype.module.common.iccard.ICCardSlot;
import com.newland.mtype.module.common.iccard.ICCardType;
import com.newland.mtypex.protocol.CommandEntity;
import com.newland.mtypex.protocol.InstructionField;
import com.newland.mtypex.request.AbstractRequest;

/**
 * Command 0xe1 0x04 (card power-off) sends a one-byte slot and then a one-byte card type.
 */
@CommandEntity(cmd = {(byte) 0xe1, 0x04}, responseClass = IccPowerOnResponse.class)
public class IccPowerOffRequest extends AbstractRequest {
    @InstructionField(name = "卡Slot", index = 0, maxLen = 1, fixedLen = 1, codec = IccSlotCodec.class)
    private ICCardSlot slot;
    @InstructionField(name = "卡类型", index = 1, maxLen = 1, fixedLen = 1, codec = IccCardTypeCodec.class)
    private ICCardType iCCardType;

    // Both values are stored as given. The codecs declared on each field turn them into single
    // bytes.
    public IccPowerOffRequest(ICCardSlot slot, ICCardType cardType) {
        this.slot = slot;
        this.iCCardType = cardType;
    }
}
