package com.newland.me.cmd.codec;

import com.newland.mtype.module.common.iccard.ICCardType;

/** ICCardType as one byte. */
public class IccCardTypeCodec extends EnumCodec {

    public IccCardTypeCodec() {
        super(ICCardType.class, new byte[][]{{0x01}});
    }
}
