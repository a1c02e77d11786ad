/*
 * Sends command 0x1d 0x52, answered by SdkResponse, carrying caller-supplied bytes. They go in one
 * binary field of at most 256 bytes with no fixed length.
 */
package com.newland.me.a.devicecmd;

import com.newland.me.cmd.codec.BinaryFieldType;
import com.newland.mtypex.protocol.CommandEntity;
import com.newland.mtypex.protocol.InstructionField;
import com.newland.mtypex.request.AbstractRequest;

/**
 * 设备SDK数据传输
 */
@CommandEntity(cmd = {0x1d, 0x52}, responseClass = SdkResponse.class)
public class SdkRequest extends AbstractRequest {

    /**
     * 传输数据
     */
    @InstructionField(name = "旅信SDK指令数据", index = 0, maxLen = 256,
            codec = BinaryFieldType.class)
    byte[] data;

    // Stores the array reference without copying it.
    public SdkRequest(byte[] data) {
        this.data = data;
    }
}
