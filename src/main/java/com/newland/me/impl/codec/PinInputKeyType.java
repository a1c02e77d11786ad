package com.newland.me.impl.codec;

import com.newland.me.cmd.codec.EnumCodec;
import com.newland.mtype.module.common.pin.PinInputRespKey;

/** PinInputRespKey on the wire. */
public class PinInputKeyType extends EnumCodec {

    public PinInputKeyType() {
        super(PinInputRespKey.class, new byte[][]{{0x00}, {0x01}});
    }
}
