/*
 * Helpers for reading numbers out of device frames. toHexString turns packed BCD bytes into a
 * digit string, and bytesToInt reads big-endian unsigned integers.
 */
package com.fenvetix.platform.device.entity;

public class MemoryUtil {
    public static String toHexString(byte[] bytes) {
        StringBuffer stringBuffer = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // Each nibble is appended as its decimal value, so 0x20 0x15 gives "2015". A nibble
            // above 9 adds two digits, as 0x1A gives "110".
            stringBuffer.append((byte) ((bytes[i] & 240) >>> 4));
            stringBuffer.append((byte) (bytes[i] & 15));
        }
        // A single leading zero is dropped, so {0x05} gives "5".
        return stringBuffer.toString().substring(0, 1).equalsIgnoreCase("0") ? stringBuffer.toString().substring(1) : stringBuffer.toString();
    }

    /**
     * Big-endian: {0x01, 0x2C} gives 300. Any length other than 1 or 2 reads exactly the first
     * four bytes.
     */
    public static int bytesToInt(byte[] bytes) {
        int addr = 0;
        if (bytes.length == 1) {
            addr = bytes[0] & 0xFF;
        } else if (bytes.length == 2) {
            addr = bytes[0] & 0xFF;
            addr = (addr << 8) | (bytes[1] & 0xff);
        } else {
            addr = bytes[0] & 0xFF;
            addr <<= 8;
            addr |= bytes[1] & 0xff;
            addr <<= 8;
            addr |= bytes[2] & 0xff;
            addr <<= 8;
            addr |= bytes[3] & 0xff;

        }
        return addr;
    }
}
