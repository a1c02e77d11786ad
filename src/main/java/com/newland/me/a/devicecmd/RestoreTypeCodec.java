/*
 * Enum codec for RestoreType. It hands EnumCodec a table of three one-byte codes, 0x0, 0x1 and
 * 0x2, and keeps the RestoreRequest it was built with.
 */
package com.newland.me.a.devicecmd;

import com.newland.me.cmd.codec.EnumCodec;
import com.newland.mtype.module.common.manage.RestoreType;

public class RestoreTypeCodec extends EnumCodec {

    final RestoreRequest owner;

    public RestoreTypeCodec(RestoreRequest owner) {
        super(RestoreType.class, new byte[][]{
                {0x0},
                {0x1},
                {0x2}
        });
        this.owner = owner;
    }
}
