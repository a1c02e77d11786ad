package com.newland.me.command.codec;

import com.newland.me.cmd.codec.EnumCodec;
import com.newland.mtype.module.common.swiper.SwipRespCode;

/** SwipRespCode on the wire. */
public class RespCodeCodec extends EnumCodec {

    public RespCodeCodec() {
        super(SwipRespCode.class, new byte[][]{{0x00}, {0x01}});
    }
}
