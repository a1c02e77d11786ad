/*
 * Builds or parses a type-27 packet with a 34-byte body: a 32-byte name field and a two-byte
 * character. buildBody fills only the name and leaves the last two body bytes zero. buildPacket
 * copies just those 32 bytes, then writes the character at packet offset 40.
 */
package com.zalrilix.sdk.nrs.nr.msg;

import com.zalrilix.sdk.nrs.nr.util.ByteUtil;

public class SignalRequest {

    public int typeCode = 27;
    public int bodyLength = 34;
    public LengthValueField nameField;
    public char signalChar;

    public SignalRequest(String name, char c) {
        nameField = new LengthValueField(name);
        signalChar = c;
    }

    public SignalRequest(byte[] packet) {
        nameField = new LengthValueField(ByteUtil.subArray(packet, 8, 32));
        // Parsing reads the character from the two bytes right after the name field, the same
        // place buildPacket writes it.
        signalChar = ByteUtil.getChar(ByteUtil.subArray(packet, 40, 2));
    }

    public byte[] buildBody() {
        byte[] body = new byte[bodyLength];
        System.arraycopy(nameField.toBytes(), 0, body, 0, 32);
        return body;
    }

    public byte[] buildPacket() {
        byte[] packet = new byte[8 + bodyLength];
        System.arraycopy(ByteUtil.getBytes(typeCode), 0, packet, 0, 4);
        System.arraycopy(ByteUtil.getBytes(bodyLength), 0, packet, 4, 4);
        System.arraycopy(buildBody(), 0, packet, 8, 32);
        System.arraycopy(ByteUtil.getBytes(signalChar), 0, packet, 40, 2);
        return packet;
    }


}
