/*
 * Parses a reply that carries a name and a data block of variable length. The data length read at
 * offset 48 decides how many bytes are copied from offset 52.
 */
package com.zalrilix.sdk.nrs.nr.msg;

import com.zalrilix.sdk.nrs.nr.util.ByteUtil;

public class NamedReply {
    public byte[] nameLength = new byte[4];
    public byte[] nameBytes = new byte[36];
    public byte[] dataLength = new byte[4];
    public byte[] data;

    public NamedReply(byte[] packet) {
        System.arraycopy(packet, 8, nameLength, 0, 4);
        System.arraycopy(packet, 12, nameBytes, 0, 36);
        System.arraycopy(packet, 48, dataLength, 0, 4);
        // A declared length larger than the packet size minus 52 makes arraycopy throw. For
        // example, a 60-byte packet allows at most 8 data bytes.
        int length = ByteUtil.getInt(dataLength);
        data = new byte[length];
        System.arraycopy(packet, 52, data, 0, length);
    }

    public int getNameLength() {
        return ByteUtil.getInt(nameLength);
    }

    public String getName() {
        // Only the declared name length is kept from the 36-byte name area before decoding.
        byte[] temp = ByteUtil.subArray(nameBytes, 0, getNameLength());
        String name = new String(temp);
        return name.trim();
    }

    public String getData() {
        String str = new String(data);
        return str;
    }
}
