/*
 * Sends up to 300 bytes of request data under command code 0x1F 0x02 and receives a
 * TlvDataResponse. The constructor stores the array it is given.
 */
package com.newland.me.tlv;

import com.newland.me.impl.codec.BinaryFieldType;
import com.newland.mtypex.protocol.Command;
import com.newland.mtypex.protocol.ProtocolField;
import com.newland.mtypex.request.CommandRequest;

@Command(code = {0x1F, 0x02}, response = TlvDataResponse.class)
public class TlvDataRequest extends CommandRequest {
    @ProtocolField(name = "获取tlv数据", index = 0, maxLen = 300, codec = BinaryFieldType.class)
    private byte[] data;

    public TlvDataRequest(byte[] data) {
        this.data = data;
    }



}
