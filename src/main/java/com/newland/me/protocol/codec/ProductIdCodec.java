package com.newland.me.protocol.codec;

import com.newland.me.cmd.codec.EnumCodec;
import com.newland.mtype.module.common.manage.ProductID;

/** ProductID on the wire. */
public class ProductIdCodec extends EnumCodec {

    public ProductIdCodec() {
        super(ProductID.class, new byte[][]{{0x00, 0x00}});
    }
}
