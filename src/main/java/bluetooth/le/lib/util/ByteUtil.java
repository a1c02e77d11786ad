/*
 * Static helpers that convert between primitives and byte arrays, mostly little-endian with
 * explicit big-endian variants, plus hex, colon-separated, charset and digit-string formatting.
 * The readers mask each byte after promotion to undo sign extension, and they throw
 * ArrayIndexOutOfBoundsException when too few bytes are given.
 */
package bluetooth.le.lib.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class ByteUtil {
    // Hex string with the two nibbles of each byte swapped, keeping the last 15 digits
    public static String bytesToString(byte[] bts) {
        StringBuffer sb = new StringBuffer();
        if (bts == null) {
            return "";
        }
        for (int i = 0; i < bts.length; i++) {
            String s = Integer.toHexString(bts[i] & 255);
            if (s.length() == 1) {
                s = "0" + s;
            }
            // Example: bytes 0x21 and 0x43 give "12" and then "34", so "1234"; 0x0A is padded to
            // "0a" and emitted as "a0".
            sb.append(s.substring(1, 2) + s.substring(0, 1));
        }
        // Math.max keeps short inputs whole instead of producing a negative start index.
        return sb.toString().substring(Math.max(0, sb.toString().length() - 15));
    }

    public static byte[] getBytes(int s) {
        byte[] buf = new byte[4];
        for (int i = 0; i < buf.length; i++) {
            // The loop writes the low byte first, so 0x12345678 becomes 78 56 34 12.
            buf[i] = new Integer(s & 255).byteValue();
            s >>= 8;
        }
        return buf;
    }

    public static byte[] getBytesByBigEnd(int s) {
        byte[] buf = new byte[4];
        // Filled from the last index backwards, so the most significant byte lands at index 0.
        for (int i = buf.length - 1; i >= 0; i--) {
            buf[i] = new Integer(s & 255).byteValue();
            s >>= 8;
        }
        return buf;
    }

    public static int getInt(byte[] buf) {
        // Each byte is sign-extended when promoted, so the masks keep only its own 8 bits; 78 56
        // 34 12 gives back 0x12345678.
        return buf[0] & 0xff | 0xff00 & buf[1] << 8 | 0xff0000 & buf[2] << 16 | ~0xffffff & buf[3] << 24;
    }

    public static int getInt(byte[] buf, int offset) {
        return buf[offset] & 0xff | 0xff00 & buf[offset + 1] << 8 | 0xff0000 & buf[offset + 2] << 16
                | ~0xffffff & buf[offset + 3] << 24;
    }

    public static int getIntByBigEnd(byte[] buf) {
        return buf[3] & 0xff | 0xff00 & buf[2] << 8 | 0xff0000 & buf[1] << 16 | ~0xffffff & buf[0] << 24;
    }

    public static byte[] getBytes(long s) {
        byte[] buf = new byte[8];
        for (int i = 0; i < buf.length; i++) {
            buf[i] = new Long(255 & s).byteValue();
            s >>= 8;
        }
        return buf;
    }

    public static long getLong(byte[] buf) {
        // The casts to long happen before shifting, so shifts of 32 and more are not reduced
        // modulo 32 as they would be on int.
        return 0xffL & buf[0] | 0xff00L & (long) buf[1] << 8 | 0xff0000L & (long) buf[2] << 16
                | 0xff000000L & (long) buf[3] << 24 | 0xff00000000L & (long) buf[4] << 32
                | 0xff0000000000L & (long) buf[5] << 40 | 0xff000000000000L & (long) buf[6] << 48
                | ~0xffffffffffffffL & (long) buf[7] << 56;
    }

    public static byte[] getBytes(short s) {
        byte[] buf = new byte[2];
        for (int i = 0; i < buf.length; i++) {
            buf[i] = new Integer(s & 255).byteValue();
            s = (short) (s >> 8);
        }
        return buf;
    }

    public static short getShort(byte[] buf) {
        // Two bytes, low byte first; for example 0xEA, 0xFE gives (short) 0xFEEA, which is
        // negative.
        return (short) (buf[0] & 0xff | 0xff00 & buf[1] << 8);
    }

    public static byte[] getBytes(char c) {
        byte[] b = {(byte) c, (byte) (c >> 8)};
        return b;
    }

    public static char getChar(byte[] b) {
        // b[0] is masked so its sign extension cannot spill into the high byte; the char cast cuts
        // off b[1]'s extension.
        return (char) ((b[1] << 8) | (b[0] & 255));
    }

    public static byte[] getBytes(float f) {
        // Uses the IEEE 754 bit pattern in the same little-endian layout as getBytes(int).
        return getBytes(Float.floatToIntBits(f));
    }

    public static float getFloat(byte[] b) {
        return Float.intBitsToFloat(getInt(b));
    }

    public static byte[] getBytes(double d) {
        return getBytes(Double.doubleToLongBits(d));
    }

    public static double getDouble(byte[] b) {
        long j = getLong(b);
        // Also prints the raw bit pattern to standard output.
        System.out.println(j);
        return Double.longBitsToDouble(j);
    }

    public static byte[] getBytes(String s, String charsetName) {
        // Charset.forName throws for unknown or unsupported charset names rather than falling
        // back.
        return s.getBytes(Charset.forName(charsetName));
    }

    public static byte[] getBytes(String s) {
        return getBytes(s, "GBK");
    }

    public static String getString(byte[] b, String charsetNane) {
        return new String(b, Charset.forName(charsetNane));
    }

    public static String getString(byte[] b) {
        return getString(b, "GBK");
    }

    public static String toHexString(byte b) {
        // %X on a Byte prints its unsigned value, so (byte) 0xAB gives "0xAB " with a trailing
        // space.
        return String.format("0x%02X ", new Object[]{Byte.valueOf(b)});
    }

    public static String toHexString(byte[] b) {
        if (b == null || b.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte a : b) {
            sb.append(String.format("0x%02X ", new Object[]{Byte.valueOf(a)}));
        }
        return sb.toString();
    }

    public static String toMacAddr(byte[] b) {
        String SEPARATOR = ":";
        if (b == null || b.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte a : b) {
            sb.append(String.format("%02X" + SEPARATOR, new Object[]{Byte.valueOf(a)}));
        }
        // Drops the trailing colon; for example 0A, 1B gives "0A:1B".
        return sb.toString().substring(0, sb.toString().length() - 1);
    }

    public static byte[] subArray(byte[] b, int from, int length) {
        // Returns null when the range starts before 0 or runs past the end.
        if (from < 0 || from + length > b.length) {
            return null;
        }
        byte[] sub = new byte[length];
        System.arraycopy(b, from, sub, 0, length);
        return sub;
    }

    public static int getPower(byte batter) {
        try {
            String pow = toHexString(batter);
            if (pow != null && !TextUtils.isEmpty(pow)) {
                // Strips the "0x" prefix and the trailing space, then parses as hex to get the
                // unsigned value: 0x64 gives 100 and 0xFF gives 255.
                return Integer.valueOf(pow.substring(2, pow.length() - 1), 16).intValue();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return 0;
    }

    // Nibble-swapped digits, last 15 kept, returned as digit values 0-9
    public static byte[] translateIMSI(byte[] bts) {
        byte[] b = null;
        String tempStr = null;
        StringBuffer sb = new StringBuffer();
        if (bts != null) {
            for (byte b2 : bts) {
                String s = Integer.toHexString(b2 & 255);
                if (s != null) {
                    if (s.length() == 1) {
                        s = "0" + s;
                    }
                    sb.append(new StringBuilder(String.valueOf(s.substring(1, 2))).append(s.substring(0, 1)).toString());
                }
            }
            // Only more than 15 digits are accepted; with 15 or fewer, tempStr stays null and null
            // is returned, as it is for null input.
            if (sb.length() > 15) {
                tempStr = sb.toString().substring(sb.toString().length() - 15);
            }
        }
        if (tempStr != null) {
            try {
                b = tempStr.getBytes("UTF8");
                for (int iLoop = 0; iLoop < b.length; iLoop++) {
                    // Subtracting 48, the code of '0', turns digit characters into values; a
                    // swapped hex letter gives more than 9, so 'f' becomes 54.
                    b[iLoop] = (byte) (b[iLoop] - 48);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return b;
    }
}
