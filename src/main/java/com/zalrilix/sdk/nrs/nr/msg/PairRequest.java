/*
 * Builds or parses a type-5 packet that carries two 32-byte name fields in a 64-byte body.
 * buildPacket calls buildBody, which writes the flag over the first four bytes of the second name
 * field. buildPacket then puts the second name's length back into the first of those bytes.
 */
package com.zalrilix.sdk.nrs.nr.msg;

import com.zalrilix.sdk.nrs.nr.util.ByteUtil;

public class PairRequest {

    public int typeCode = 5;
    public int bodyLength = 64;
    public LengthValueField firstName;
    public LengthValueField secondName;
    public int flag;

    public PairRequest(String name1, String name2) {
        firstName = new LengthValueField(name1);
        secondName = new LengthValueField(name2);
    }


    /**
     * Parsing reads the two fields at packet offsets 8 and 40 and leaves flag at zero.
     */
    public PairRequest(byte[] packet) {
        firstName = new LengthValueField(ByteUtil.subArray(packet, 8, 32));
        secondName = new LengthValueField(ByteUtil.subArray(packet, 40, 32));
    }

    public byte[] buildBody() {
        byte[] body = new byte[bodyLength];
        System.arraycopy(firstName.toBytes(), 0, body, 0, 32);
        System.arraycopy(secondName.toBytes(), 0, body, 32, 32);
        // Offset 32 is where the second name began on the previous line, so this write must come
        // after that copy for the flag to land.
        System.arraycopy(ByteUtil.getBytes(flag), 0, body, 32, 4);
        return body;
    }

    public byte[] buildPacket() {
        byte[] packet = new byte[bodyLength + 8];
        System.arraycopy(ByteUtil.getBytes(typeCode), 0, packet, 0, 4);
        System.arraycopy(ByteUtil.getBytes(bodyLength), 0, packet, 4, 4);
        System.arraycopy(buildBody(), 0, packet, 8, bodyLength);
        // first byte of the second name field, overwritten by the flag, gets the name length again
        packet[packet.length - 32] = (byte) secondName.getLength();
        return packet;
    }

    public String getFirstName() {
        // Skips the first four bytes of the field's data and takes length bytes after them.
        return new String(ByteUtil.subArray(firstName.data, 4, firstName.length));
    }

    public String getSecondName() {
        return new String(ByteUtil.subArray(secondName.data, 4, secondName.length));
    }
}
