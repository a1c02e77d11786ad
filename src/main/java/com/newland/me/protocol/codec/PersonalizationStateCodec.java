package com.newland.me.protocol.codec;

import com.newland.me.cmd.codec.EnumCodec;
import com.newland.mtype.module.common.manage.PersonalizationState;

/** PersonalizationState on the wire. */
public class PersonalizationStateCodec extends EnumCodec {

    public PersonalizationStateCodec() {
        super(PersonalizationState.class, new byte[][]{{0x00}, {0x01}});
    }
}
