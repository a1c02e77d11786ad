/*
 * Builds command 0xe1 0x05 to pass data to a card, in index order. It sends a one-byte slot, then
 * a one-byte card type, then up to 1024 bytes of data with no fixed length. IccTransmitResponse
 * holds the answer.
 */
package com.newland.me.a.icc;

import com.newland.me.cmd.codec.BinaryFieldType;
import com.newland.me.cmd.codec.IccCardTypeCodec;
import com.newland.me.cmd.codec.IccSlotCodec;
import com.newland.mtype.module.common.iccard.ICCardSlot;
import com.newland.mtype.module.common.iccard.ICCardType;
import com.newland.mtypex.protocol.CommandEntity;
import com.newland.mtypex.protocol.InstructionField;
import com.newland.mtypex.request.AbstractRequest;

@CommandEntity(cmd = {(byte) 0xe1, 0x05}, responseClass = IccTransmitResponse.class)
public class IccTransmitRequest extends AbstractRequest {
    @InstructionField(name = "卡Slot", index = 0, maxLen = 1, fixedLen = 1, codec = IccSlotCodec.class)
    private ICCardSlot slot;
    @InstructionField(name = "卡类型", index = 1, maxLen = 1, fixedLen = 1, codec = IccCardTypeCodec.class)
    private ICCardType iCCardType;
    @InstructionField(name = "数据", index = 2, maxLen = 1024, codec = BinaryFieldType.class)
    private byte[] req;

    // The data array is stored by reference, not copied.
    public IccTransmitRequest(ICCardSlot slot, ICCardType iCCardType,byte[]
            req) {
        this.slot = slot;
        this.iCCardType = iCCardType;
        this.req = req;
    }
}
