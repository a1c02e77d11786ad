package com.newland.me.protocol.codec;

import com.newland.me.cmd.codec.EnumCodec;
import com.newland.mtype.module.common.manage.ManufacturerId;

/** ManufacturerId on the wire. */
public class ManufacturerIdCodec extends EnumCodec {

    public ManufacturerIdCodec() {
        super(ManufacturerId.class, new byte[][]{{0x00, 0x00}});
    }
}
