/*
 * Builds command 0xe1 0x03 from a card slot and a card type. Its reply, IccActivateResponse,
 * carries an ATR. The slot is encoded first by IccSlotCodec, then the type by IccCardTypeCodec,
 * each as one fixed byte.
 */
package com.newland.me.a.icc;

import com.newland.me.cmd.codec.IccCardTypeCodec;
import com.newland.me.cmd.codec.IccSlotCodec;
import com.newland.mtype.module.common.iccard.ICCardSlot;
import com.newland.mtype.module.common.iccard.ICCardType;
import com.newland.mtypex.protocol.CommandEntity;
import com.newland.mtypex.protocol.InstructionField;
import com.newland.mtypex.request.AbstractRequest;

/**
 * The cast is needed because 0xe1 (225) lies outside the signed byte range of -128 to 127.
 */
@CommandEntity(cmd = {(byte) 0xe1, 0x03}, responseClass = IccActivateResponse.class)
public class IccActivateRequest extends AbstractRequest {
    @InstructionField(name = "卡Slot", index = 0, maxLen = 1, fixedLen = 1, codec = IccSlotCodec.class)
    private ICCardSlot slot;
    @InstructionField(name = "卡类型", index = 1, maxLen = 1, fixedLen = 1, codec = IccCardTypeCodec.class)
    private ICCardType iCCardType;

    public IccActivateRequest(ICCardSlot slot, ICCardType cardType) {
        this.slot = slot;
        this.iCCardType = cardType;
    }
}
