/*
 * Turns a DeviceBehavior value into the one-byte code sent with command 0x1d 0x0b, which
 * DeviceBehaviorResponse answers.
 */
package com.newland.me.a.devicecmd;

import com.newland.me.cmd.codec.IntCodec;
import com.newland.mtype.module.common.manage.DeviceBehavior;
import com.newland.mtypex.protocol.CommandEntity;
import com.newland.mtypex.protocol.InstructionField;
import com.newland.mtypex.request.AbstractRequest;

@CommandEntity(cmd = {0x1d, 0x0b}, responseClass = DeviceBehaviorResponse.class)
public class DeviceBehaviorRequest extends AbstractRequest {
    @InstructionField(name = "行为指示",
            index = 0,
            maxLen = 1,
            fixedLen = 1,
            codec = IntCodec.class)
    private int cmd;

    public DeviceBehaviorRequest(DeviceBehavior
                                         behavior) {
        // CLOSE, SLEEP and REBOOT map to 0x01, 0x02 and 0x03. Any other constant falls to the
        // default branch and leaves cmd at its initial 0. A null behavior throws
        // NullPointerException at the switch.
        switch (behavior) {
        case CLOSE:
            cmd = 0x01;
            break;
        case SLEEP:
            cmd = 0x02;
            break;
        case REBOOT:
            cmd = 0x03;
            break;
        default:
            break;
        }
    }
}
