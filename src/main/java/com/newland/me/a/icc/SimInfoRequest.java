/*
 * Builds command 0xe1 0x06 from three strings, each in a fixed-length field padded with '0' in the
 * RIGHT direction. The first is a six-byte field encoded by PhoneNumberType. The second and third
 * are fields of fifteen and six, encoded by FixedStringCodec. SimInfoResponse, which has no
 * fields, is the reply.
 */
package com.newland.me.a.icc;

import com.newland.me.cmd.codec.FixedStringCodec;
import com.newland.me.cmd.codec.PhoneNumberType;
import com.newland.mtypex.protocol.CommandEntity;
import com.newland.mtypex.protocol.InstructionField;
import com.newland.mtypex.protocol.PaddingDirection;
import com.newland.mtypex.request.AbstractRequest;

@CommandEntity(cmd = {(byte) 0xe1, 0x06}, responseClass = SimInfoResponse.class)
public class SimInfoRequest extends AbstractRequest {
    @InstructionField(name = "手机号", index = 0, maxLen =
            6,
            fixedLen =
                    6, codec =
            PhoneNumberType.class, padding = '0', paddingDirection = PaddingDirection.RIGHT)
    private String phoneNum;
    @InstructionField(name = "IMSI", index = 1, maxLen =
            15, fixedLen =
            15, padding = '0', paddingDirection = PaddingDirection.RIGHT, codec =
            FixedStringCodec.class)
    private String imsi;
    @InstructionField(name = "蓝海SN码", index = 2, maxLen = 6, fixedLen =
            6, padding = '0', paddingDirection = PaddingDirection.RIGHT, codec =
            FixedStringCodec.class)
    private String sn;

    // The strings are stored as given; any padding is left to the encoding the annotations
    // declare.
    public SimInfoRequest(String phoneNum, String imsi, String sn) {
        this.phoneNum = phoneNum;
        this.imsi = imsi;
        this.sn = sn;
    }
}
