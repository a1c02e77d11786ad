/*
 * Reply to UpSdkRequest (command 0x1d 0x50) holding one binary field of at most 256 bytes, with no
 * fixed length.
 */
package com.newland.me.a.devicecmd;

import com.newland.me.cmd.codec.BinaryFieldType;
import com.newland.mtypex.protocol.AbstractResponse;
import com.newland.mtypex.protocol.InstructionField;
import com.newland.mtypex.protocol.ResponseEntity;

/**
 * 设备SDK数据传输
 */
@ResponseEntity
public class UpSdkResponse extends AbstractResponse {

    /**
     * 返回数据
     */
    @InstructionField(name = "上电信SDK回复数据", index = 0, maxLen = 256,
            codec = BinaryFieldType.class)
    byte[] data;

    /**
     * 设置 传输数据
     */
    public void setData(byte[] data) {
        // Keeps the given array reference, so later writes to it show through getData.
        this.data = data;
    }

    /**
     * 获取 传输数据
     */
    public byte[] getData() {
        return data;
    }

}
