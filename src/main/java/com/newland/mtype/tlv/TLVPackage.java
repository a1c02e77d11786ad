package com.newland.mtype.tlv;

import com.newland.mtype.util.ISOUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * BER-TLV list: tags of one or more bytes (a first byte ending in 11111 continues while bit 8
 * is set), lengths in short form or 0x81/0x82 long form.
 */
public class TLVPackage {

    private final List<TLVMsg> items = new ArrayList<TLVMsg>();

    /** Adds a tag; a null value is sent with length 0. */
    public void append(int tag, byte[] value) {
        items.add(new TLVMsg(tag, value == null ? new byte[0] : value));
    }

    public byte[] pack() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (TLVMsg m : items) {
            byte[] tag = tagBytes(m.getTag());
            out.write(tag, 0, tag.length);
            int len = m.getValue().length;
            if (len < 0x80) {
                out.write(len);
            } else if (len < 0x100) {
                out.write(0x81);
                out.write(len);
            } else {
                out.write(0x82);
                out.write(len >> 8);
                out.write(len);
            }
            out.write(m.getValue(), 0, len);
        }
        return out.toByteArray();
    }

    /** Reads the items of data after those already held; null reads nothing. */
    public void unpack(byte[] data) {
        if (data == null) {
            return;
        }
        int i = 0;
        while (i < data.length) {
            int tag = data[i++] & 0xFF;
            if ((tag & 0x1F) == 0x1F) {
                int b;
                do {
                    b = data[i++] & 0xFF;
                    tag = (tag << 8) | b;
                } while ((b & 0x80) != 0);
            }
            int len = data[i++] & 0xFF;
            if (len == 0x81) {
                len = data[i++] & 0xFF;
            } else if (len == 0x82) {
                len = ((data[i] & 0xFF) << 8) | (data[i + 1] & 0xFF);
                i += 2;
            }
            if (i + len > data.length) {
                throw new IllegalArgumentException("TLV length out of range at tag " + Integer.toHexString(tag));
            }
            byte[] value = new byte[len];
            System.arraycopy(data, i, value, 0, len);
            i += len;
            items.add(new TLVMsg(tag, value));
        }
    }

    /** The items in the order they were appended or read. */
    public List<TLVMsg> getItems() {
        return items;
    }

    /** The first item with the tag, or null. */
    public TLVMsg find(int tag) {
        for (TLVMsg m : items) {
            if (m.getTag() == tag) {
                return m;
            }
        }
        return null;
    }

    public byte[] getValue(int tag) {
        TLVMsg m = find(tag);
        return m == null ? null : m.getValue();
    }

    /** Hex text of the tag's value, or null. */
    public String getString(int tag) {
        byte[] v = getValue(tag);
        return v == null ? null : ISOUtils.hexString(v);
    }

    private static byte[] tagBytes(int tag) {
        if (tag > 0xFFFFFF) {
            return ISOUtils.intToBytes(tag, 4, true);
        } else if (tag > 0xFFFF) {
            return ISOUtils.intToBytes(tag, 3, true);
        } else if (tag > 0xFF) {
            return ISOUtils.intToBytes(tag, 2, true);
        }
        return new byte[]{(byte) tag};
    }
}
