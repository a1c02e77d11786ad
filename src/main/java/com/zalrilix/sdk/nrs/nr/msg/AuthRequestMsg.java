package com.zalrilix.sdk.nrs.nr.msg;

import com.zalrilix.sdk.nrs.nr.util.ByteUtil;

/**
 * The relay's SIM challenge (msg 3): the user LV32 at 8, then RAND (16 bytes) at 40 and, except on
 * 2G, AUTN (16 bytes) at 56.
 */
public class AuthRequestMsg {
    public byte[] authToken;
    public byte[] extraData;

    public AuthRequestMsg(byte[] packet) {
        authToken = ByteUtil.subArray(packet, 40, 16);
        if (packet.length >= 72) {
            extraData = ByteUtil.subArray(packet, 56, 16);
        }
    }

    public boolean is2GNetwork() {
        return extraData == null;
    }
}
