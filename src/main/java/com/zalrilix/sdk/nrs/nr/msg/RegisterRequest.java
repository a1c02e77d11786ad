/*
 * Builds a type-9 packet whose 36-byte body is a 32-byte name field followed by a four-byte
 * version, with the 8-byte frame of type code and body length in front.
 */
package com.zalrilix.sdk.nrs.nr.msg;

import com.zalrilix.sdk.nrs.nr.util.ByteUtil;

public class RegisterRequest {

    public int typeCode = 9;
    public int bodyLength = 36;
    public LengthValueField nameField;
    public int cosVersion;

    public RegisterRequest(String name, int cosVer) {
          nameField = new LengthValueField(name);
          cosVersion = cosVer;
    }

    /**
     * The name fills body bytes 0-31 and the version bytes 32-35, so the finished packet is 44
     * bytes long.
     */
    public byte[] buildBody(){
        byte[] body = new byte[bodyLength];
        System.arraycopy(nameField.toBytes(),0,body,0,32);
        System.arraycopy(ByteUtil.getBytes(cosVersion),0,body,32,4);
        return body;
    }

    public byte[] buildPacket(){
        byte[] packet  = new byte[bodyLength+8];
        System.arraycopy(ByteUtil.getBytes(typeCode),0,packet,0,4);
        System.arraycopy(ByteUtil.getBytes(bodyLength),0,packet,4,4);
        System.arraycopy(buildBody(),0,packet,8,bodyLength);
        return packet;
    }


}
