package com.newland.mtype.util;

import com.newland.mtype.tlv.TLVPackage;

/**
 * Byte, hex and BCD helpers of the device SDK.
 */
public final class ISOUtils {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private ISOUtils() {
    }

    /** Upper-case hex text of the bytes; "" for null. */
    public static String hexString(byte[] b) {
        if (b == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (byte x : b) {
            sb.append(HEX[(x >> 4) & 0x0F]).append(HEX[x & 0x0F]);
        }
        return sb.toString();
    }

    /** Bytes of hex text; an odd length is read with a leading '0'. */
    public static byte[] hex2byte(String s) {
        if (s.length() % 2 != 0) {
            s = "0" + s;
        }
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    /** The value in 2 bytes (a TLV tag, a length), big-endian when bigEndian. */
    public static byte[] intToBytes(int value, boolean bigEndian) {
        return intToBytes(value, 2, bigEndian);
    }

    /** The low len bytes of the value, big-endian when bigEndian. */
    public static byte[] intToBytes(int value, int len, boolean bigEndian) {
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = (byte) (value >>> (8 * i));
            out[bigEndian ? len - 1 - i : i] = b;
        }
        return out;
    }

    /** Big-endian (or little-endian) unsigned value of len bytes. */
    public static int bytesToInt(byte[] b, int offset, int len, boolean bigEndian) {
        int v = 0;
        for (int i = 0; i < len; i++) {
            int x = b[offset + (bigEndian ? i : len - 1 - i)] & 0xFF;
            v = (v << 8) | x;
        }
        return v;
    }

    /**
     * BCD of the value in the given number of digits (two a byte); an odd count is padded with a
     * zero nibble on the left when padLeft, else on the right.
     */
    public static byte[] intToBCD(int value, int digits, boolean padLeft) {
        String s = Integer.toString(value);
        if (s.length() > digits) {
            throw new IllegalArgumentException("value " + value + " longer than " + digits + " digits");
        }
        StringBuilder sb = new StringBuilder();
        for (int i = s.length(); i < digits; i++) {
            sb.append('0');
        }
        sb.append(s);
        if (sb.length() % 2 != 0) {
            if (padLeft) {
                sb.insert(0, '0');
            } else {
                sb.append('0');
            }
        }
        return hex2byte(sb.toString());
    }

    /** Value of the given number of BCD digits from offset (padLeft as in intToBCD). */
    public static int bcdToInt(byte[] b, int offset, int digits, boolean padLeft) {
        int v = 0;
        int start = (padLeft && digits % 2 != 0) ? 1 : 0;
        for (int i = start; i < start + digits; i++) {
            int nibble = (b[offset + i / 2] >> (i % 2 == 0 ? 4 : 0)) & 0x0F;
            if (nibble > 9) {
                throw new NumberFormatException("not a BCD digit: " + nibble);
            }
            v = v * 10 + nibble;
        }
        return v;
    }

    /** Text without its leading zeros ("0156" gives "156", "000" gives "0"). */
    public static String zeroUnPad(String s) {
        int i = 0;
        while (i < s.length() - 1 && s.charAt(i) == '0') {
            i++;
        }
        return s.substring(i);
    }

    public static TLVPackage newTlvPackage() {
        return new TLVPackage();
    }
}
