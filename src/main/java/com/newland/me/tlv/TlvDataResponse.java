/*
 * Holds the reply to TlvDataRequest as up to 300 raw bytes. getData returns the same array that
 * decoding filled.
 */
package com.newland.me.tlv;

import com.newland.me.impl.codec.BinaryFieldType;
import com.newland.mtypex.protocol.CommandResponse;
import com.newland.mtypex.protocol.ProtocolField;
import com.newland.mtypex.protocol.ResponseEntity;

@ResponseEntity
public class TlvDataResponse extends CommandResponse {
    @ProtocolField(name = "获取tlv数据响应", index = 0, maxLen = 300, codec = BinaryFieldType.class)
    private byte[] data;

    public TlvDataResponse() {
    }

    public byte[] getData() {
        return this.data;
    }
}
