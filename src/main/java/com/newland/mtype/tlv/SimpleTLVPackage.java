package com.newland.mtype.tlv;

import java.util.HashMap;
import java.util.Map;

/**
 * Simple-TLV (ISO 7816-4): a one-byte tag, a one-byte length (or FF and two bytes), the value.
 */
public class SimpleTLVPackage {

    private final Map<Integer, byte[]> values = new HashMap<Integer, byte[]>();

    public void unpack(byte[] data) {
        int i = 0;
        while (i + 1 < data.length) {
            int tag = data[i++] & 0xFF;
            int len = data[i++] & 0xFF;
            if (len == 0xFF) {
                len = ((data[i] & 0xFF) << 8) | (data[i + 1] & 0xFF);
                i += 2;
            }
            byte[] v = new byte[len];
            System.arraycopy(data, i, v, 0, len);
            i += len;
            values.put(tag, v);
        }
    }

    /** The tag's value, or null. */
    public byte[] getValue(int tag) {
        return values.get(tag);
    }
}
