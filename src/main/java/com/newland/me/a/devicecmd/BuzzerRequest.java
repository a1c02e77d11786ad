/*
 * Builds command 0x1d 0x01 from four integers and names BuzzerResponse as its reply. The
 * constructor stores the integers unchanged. The index values on the annotations set their order
 * in the message: count, then frequency, then duration, then interval.
 */
package com.newland.me.a.devicecmd;

import com.newland.me.cmd.codec.IntCodec;
import com.newland.mtypex.protocol.CommandEntity;
import com.newland.mtypex.protocol.InstructionField;
import com.newland.mtypex.request.AbstractRequest;

@CommandEntity(cmd = {0x1d, 0x01}, responseClass = BuzzerResponse.class)
public class BuzzerRequest extends AbstractRequest {
    // Each of the four fields uses IntCodec with a fixed length of two, so each value takes two
    // bytes and the four together take eight.
    @InstructionField(name = "蜂鸣次数",
            index = 0,
            maxLen = 2,
            fixedLen = 2,
            codec = IntCodec.class)
    int count;
    @InstructionField(name = "蜂鸣频率",
            index = 1,
            maxLen = 2,
            fixedLen = 2,
            codec = IntCodec.class)
    int frequency;
    @InstructionField(name = "每次蜂鸣时间",
            index = 2,
            maxLen = 2,
            fixedLen = 2,
            codec = IntCodec.class)
    int duration;
    @InstructionField(name = "两次蜂鸣时间间隔",
            index = 3,
            maxLen = 2,
            fixedLen = 2,
            codec = IntCodec.class)
    int interval;

    public BuzzerRequest(int count, int frequency, int duration, int interval) {
        this.count = count;
        this.frequency = frequency;
        this.duration = duration;
        this.interval = interval;
    }
}
