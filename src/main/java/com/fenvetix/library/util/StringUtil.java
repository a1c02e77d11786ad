/*
 * String helpers: blank checks that treat the literal "null" as empty, conversions between hex
 * text, bytes and big-endian numbers, card masking, amount formatting, a random five-digit code
 * and an update-time label. isValid is the base test. isBlank, toIntOrZero, maskMiddle and
 * formatAmountValue build on it. bytesToNumberString and longToBytes wrap the private byte
 * converters.
 */
package com.fenvetix.library.util;

import android.content.Context;

import com.fenvetix.library.R;

import java.text.DecimalFormat;
import java.util.Random;

/**
 * 字符的各类操作类
 */
@SuppressWarnings("unused")
public class StringUtil {

    /**
     * Lower-case digit table, indexed by a nibble value from 0 to 15 in bytesToHex.
     */
    private static final char[] hexChars = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    private static String printableChars;
    private static String reversedPrintableChars;

    static {
        int chr;
        for (chr = 33; chr < 127; chr++) {
            printableChars += Character.toChars(chr)[0];
        }
        reversedPrintableChars = new StringBuilder(printableChars).reverse().toString();
    }

    public static boolean isValid(String str) {
        // Trimming first makes whitespace-only text and padded "null" invalid too, so "  null " is
        // rejected. The comparison is case-sensitive, so "NULL" passes.
        if (str == null || "".equals(str.trim()) || "null".equals(str.trim())) {
            return false;
        }
        return true;
    }

    public static boolean isBlank(String str) {
        return !isValid(str);
    }


    public static String trimOrEmpty(String s) {
        // Only an exact "null" is cleared; " null " is trimmed to "null".
        if(s == null || s.equals("null")) {
            return "";
        }else {
            return s.trim();
        }
    }


    public static byte[] hexToBytes(String hexString) {
        if (hexString == null) {
            return null;
        }
        hexString = hexString.toUpperCase();
        // Two hex digits make one byte, and an odd trailing digit is dropped: "abc" gives the
        // single byte 0xAB. Upper-casing first lets hexCharToValue accept either case.
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (hexCharToValue(hexChars[pos]) << 4 | hexCharToValue(hexChars[pos + 1]));
        }
        return d;
    }

    private static int hexCharToValue(char ch) {
        // Returns the digit's value, 0 to 15, as its index in the upper-case table.
        return (byte) "0123456789ABCDEF".indexOf(ch);
    }

    public static String bytesToHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            // Masking with 0xF0 and shifting without sign extension isolates the high nibble, so
            // byte -1 gives "ff".
            sb.append(hexChars[(b & 0xF0) >>> 4]);
            sb.append(hexChars[b & 0x0F]);
        }
        return sb.toString();
    }

    public static String maskMiddle(String cardNumber) {
        // Masking runs only for non-blank input of at least 7 characters. Positions 3 to 6 become
        // "*", so "1234567890" becomes "123****890".
        if (!(isBlank(cardNumber) || 6 > cardNumber.length() - 1)
                ) {
            StringBuilder builder = new StringBuilder();
            char[] chars = cardNumber.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                builder.append(i < 3 || i > 6 ? chars[i] : "*");
            }
            cardNumber = builder.toString();
        }
        return cardNumber;
    }

    public static String removeSeparators(String sourceStr) {
        return sourceStr == null ? "" : sourceStr.replaceAll(" ", "").replaceAll("-", "").replaceAll(",", "");
    }

    public static String formatAmount(String sourceStr) {
        return formatAmountValue(sourceStr);
    }

    private static String formatAmountValue(String amountStr) {
        if (!isValid(amountStr)) {
            return "";
        }

        String tmpAmountStr = "";
        double amountVal = 0;
        // Separators are removed before parsing, so "1,234.5" parses as 1234.5. Text that cannot
        // be parsed leaves amountVal at 0, which returns "0.00".
        tmpAmountStr = StringUtil.removeSeparators(amountStr);
        try {
            amountVal = Double.parseDouble(tmpAmountStr);
        } catch (NumberFormatException e) {

        }

        if (amountVal == 0) {
            amountStr = "0.00";
            return amountStr;
        } else if (amountVal < 1) {
            if (tmpAmountStr.length() == 4) {
                return amountStr;
            } else if (tmpAmountStr.length() == 3) {
                amountStr = amountStr + "0";
                return amountStr;
            }
        }

        // The pattern groups thousands and forces two decimals, so 1234.5 gives "1,234.50". The
        // integer part is optional in this pattern, so 0.123 gives ".12", and the check below
        // turns that into "0.12".
        DecimalFormat format = new DecimalFormat("#,###.00");
        amountStr = format.format(amountVal);
        if (amountStr != null && amountStr.startsWith(".")) {
            amountStr = "0" + amountStr;
        }
        return amountStr;
    }

    public static int toIntOrZero(String s) {
        int d = 0;
        if (!isBlank(s)) {
            try {
                // Integer.valueOf does not trim, so " 12" or "1.5" fails and 0 is returned. Blank
                // input returns 0 without parsing.
                d = Integer.valueOf(s);
            } catch (Exception e) {

            }
        }
        return d;
    }

    public static String randomNumberCode() {
        Random r = new Random();
        // y lies between 100000 and 200000 and is printed in plain notation with a leading "1".
        // Characters 1 to 5 are therefore always five digits: 154321.7 gives "54321".
        double y = Math.pow(10, 5) * (1 + r.nextDouble());
        return String.valueOf(y).substring(1, 6);
    }

    public static String describeUpdateTime(Context context, long timestamp) {
        long now = System.currentTimeMillis();
        long delta = now - timestamp;
        String timeText = null;
        // Needs a non-null context. A non-positive timestamp means never updated, and a future
        // timestamp counts as just now. Otherwise the age is truncated in the largest fitting
        // unit, so 90 minutes gives "1小时". Months count as 30 days and years as 360.
        if (timestamp <= 0) {
            timeText = context.getResources().getString(R.string.com_not_updated_yet);
        } else if (delta < 60 * 1000L) {
            timeText = context.getResources().getString(R.string.com_updated_just_now);
        } else if (delta < 60 * 60 * 1000L) {
            timeText = String.format(context.getResources().getString(R.string.com_updated_at), delta / (60 * 1000L) + "分钟");
        } else if (delta < 24 * 60 * 60 * 1000L) {
            timeText = String.format(context.getResources().getString(R.string.com_updated_at), delta / (60 * 60 * 1000L) + "小时");
        } else if (delta < 30 * 24 * 60 * 60 * 1000L) {
            timeText = String.format(context.getResources().getString(R.string.com_updated_at), delta / (24 * 60 * 60 * 1000) + "天");
        } else if (delta < 12 * 30 * 24 * 60 * 60 * 1000L) {
            timeText = String.format(context.getResources().getString(R.string.com_updated_at), delta / (30 * 24 * 60 * 60 * 1000L) + "个月");
        } else {
            timeText = String.format(context.getResources().getString(R.string.com_updated_at),delta / (12 * 30 * 24 * 60 * 60 * 1000L) + "年");
        }
        return timeText;
    }

    public static String bytesToNumberString(byte[] bytes) {
        // Null or empty input makes bytesToLong return its -1 marker, which becomes "".
        long ret = bytesToLong(bytes);
        return (ret == -1) ? "" : String.valueOf(ret);
    }

    private static long bytesToLong(byte[] bytes) {
        long ret = -1;
        if (bytes != null && bytes.length > 0) {
            if (bytes.length == 1) {
                ret = (long) (bytes[0] & 0xFF);
            } else {
                ret = (long) (bytes[0] & 0xFF);
                for (int i = 1; i < bytes.length; i++) {
                    // Big-endian: each new byte shifts the earlier ones left by 8, so {0x01, 0x02}
                    // gives 258. Beyond eight bytes, the leading bytes are shifted out.
                    ret = (ret << 8) | bytes[i] & 0xFF;
                }
            }
        }
        return ret;
    }


    private static byte[] encodeLongBytes(long number) {
        byte[] b = null;
        try {
            b = new byte[8];
            // The array is filled from the last index, so the lowest byte lands in b[7], the
            // reverse of bytesToLong for eight bytes. For example, 258 gives {0,0,0,0,0,0,1,2}.
            for (int i = 7; i >= 0; i--) {
                b[i] = Long.valueOf((0xff & number)).byteValue();
                number >>= 8;
            }
        } catch (Exception e) {
            b = null;
        }
        return b;
    }

    public static byte[] longToBytes(long number) {
        byte[] b = null;
        try {
            b = encodeLongBytes(number);
        } catch (Exception e) {

        }
        return b;
    }
}
