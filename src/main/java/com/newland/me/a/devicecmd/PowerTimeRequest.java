/*
 * Sends three durations to the device under command code 0x1d 0x26, answered by PowerTimeResponse.
 * The constructor packs each int into a 2-byte array to suit the fields' fixedLen of 2.
 */
package com.newland.me.a.devicecmd;

import com.newland.me.impl.codec.BinaryFieldType;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.protocol.Command;
import com.newland.mtypex.protocol.ProtocolField;
import com.newland.mtypex.request.CommandRequest;

@Command(code = {0x1d, 0x26}, response = PowerTimeResponse.class)
public class PowerTimeRequest extends CommandRequest{

    @ProtocolField(name = "待机时长", index = 0, maxLen = 2, fixedLen = 2, codec = BinaryFieldType.class)
    byte[] standbyTime;
    @ProtocolField(name = "休眠时长", index = 1,maxLen = 2 , fixedLen = 2, codec = BinaryFieldType.class)
    byte[] sleepTime;
    @ProtocolField(name = "关机时长", index = 2, maxLen = 2, fixedLen = 2, codec = BinaryFieldType.class)
    byte[] shutdownTime;

    // Each value goes to ISOUtils.intToBytes with a length of 2, so it must fit into two bytes,
    // which hold at most 65536 distinct values.
    public PowerTimeRequest(int standbyTime, int sleepTime, int shutdownTime){

        this.standbyTime = ISOUtils.intToBytes(standbyTime, 2, true);
        this.sleepTime = ISOUtils.intToBytes(sleepTime, 2, true);
        this.shutdownTime = ISOUtils.intToBytes(shutdownTime, 2, true);
    }

}
