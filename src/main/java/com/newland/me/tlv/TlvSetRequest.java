/*
 * Sends up to 300 raw bytes under command code 0x1F 0x01 and expects a TlvSetResponse. The array
 * is kept as passed and written by BinaryFieldType.
 */
package com.newland.me.tlv;

import com.newland.me.impl.codec.BinaryFieldType;
import com.newland.mtypex.protocol.Command;
import com.newland.mtypex.protocol.ProtocolField;
import com.newland.mtypex.request.CommandRequest;

@Command(code = {0x1F, 0x01}, response = TlvSetResponse.class)
public class TlvSetRequest extends CommandRequest {

    @ProtocolField(name = "设置tlv数据", index = 0, maxLen = 300, codec = BinaryFieldType.class)
    private byte[] data;

    public TlvSetRequest(byte[] data) {
        this.data = data;
    }
}
