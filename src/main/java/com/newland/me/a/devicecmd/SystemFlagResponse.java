/*
 * Holds the reply to SystemFlagRequest as one raw field of up to 300 bytes. The setter stores the
 * very array it is given, and the getter returns that same array.
 */
package com.newland.me.a.devicecmd;

import com.newland.me.impl.codec.BinaryFieldType;
import com.newland.mtypex.protocol.CommandResponse;
import com.newland.mtypex.protocol.ProtocolField;
import com.newland.mtypex.protocol.ResponseEntity;

@ResponseEntity
public class SystemFlagResponse extends CommandResponse {


    @ProtocolField(name = "回复数据", index = 0, maxLen = 300, codec = BinaryFieldType.class)
    byte[] replyData;

    public void setReplyData(byte[] replyData){
        this.replyData = replyData;
    }

    public byte[] getReplyData(){
        return this.replyData;
    }


}
