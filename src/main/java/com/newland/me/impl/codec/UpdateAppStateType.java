package com.newland.me.impl.codec;

import com.newland.me.cmd.codec.EnumCodec;
import com.newland.mtype.module.common.manage.UpdateAppState;

/** UpdateAppState on the wire. */
public class UpdateAppStateType extends EnumCodec {

    public UpdateAppStateType() {
        super(UpdateAppState.class, new byte[][]{{0x00}, {0x01}, {0x02}});
    }
}
