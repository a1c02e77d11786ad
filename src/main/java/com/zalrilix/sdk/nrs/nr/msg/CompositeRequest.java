/*
 * Builds a type-4 packet whose 68-byte body packs a name field, a four-byte version and a key
 * field passed in by the caller. buildPacket puts the type code and body length in front of what
 * buildBody returns.
 */
package com.zalrilix.sdk.nrs.nr.msg;

import com.zalrilix.sdk.nrs.nr.util.ByteUtil;

public class CompositeRequest {

    public int typeCode = 4;//类型标志符
    public int bodyLength = 68;
    LengthValueField nameField;//字符串长度域
    public int cosVersion;//版本号
    LengthValueField keyField;

    public CompositeRequest(String name, int ver, LengthValueField key) {
        nameField = new LengthValueField(name);
        cosVersion = ver;
        // The key field object is kept as passed; it is not rebuilt from a string like the name.
        keyField = key;
    }

    public byte[] buildBody() {
        byte[] body = new byte[bodyLength];
        // Body layout is bytes 0-31 name, 32-35 version and 36-67 key. Each field copies exactly
        // 32 bytes from toBytes, so that array must hold at least 32 bytes or arraycopy throws.
        System.arraycopy(nameField.toBytes(), 0, body, 0, 32);
        System.arraycopy(ByteUtil.getBytes(cosVersion), 0, body, 32, 4);
        System.arraycopy(keyField.toBytes(), 0, body, 36, 32);
        return body;
    }

    public byte[] buildPacket() {
        byte[] packet = new byte[bodyLength + 8];
        System.arraycopy(ByteUtil.getBytes(typeCode), 0, packet, 0, 4);
        System.arraycopy(ByteUtil.getBytes(bodyLength), 0, packet, 4, 4);
        System.arraycopy(buildBody(), 0, packet, 8, bodyLength);
        return packet;
    }

}
