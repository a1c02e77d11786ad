package com.newland.me.impl.codec;

import com.newland.me.cmd.codec.EnumCodec;
import com.newland.mtype.module.common.manage.UpdateAppRespCode;

/** UpdateAppRespCode on the wire. */
public class UpdateRespCodeType extends EnumCodec {

    public UpdateRespCodeType() {
        super(UpdateAppRespCode.class, new byte[][]{{0x00, 0x00}, {0x00, 0x01}});
    }
}
