package com.newland.me.protocol.codec;

import com.newland.me.cmd.codec.EnumCodec;
import com.newland.mtype.DeviceState;

/** DeviceState on the wire. */
public class DeviceStateCodec extends EnumCodec {

    public DeviceStateCodec() {
        super(DeviceState.class, new byte[][]{{0x00}, {0x01}});
    }
}
