package com.newland.me.cmd.codec;

import com.newland.mtype.module.common.iccard.ICCardSlot;

/** ICCardSlot as one byte. */
public class IccSlotCodec extends EnumCodec {

    public IccSlotCodec() {
        super(ICCardSlot.class, new byte[][]{{0x00}, {0x01}, {0x02}, {0x03}, {0x04}, {0x05}, {0x06}});
    }
}
