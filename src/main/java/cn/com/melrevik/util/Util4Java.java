/*
 * Small helpers: lenient hex and decimal parsing that fall back to a default, turning a stack
 * trace into text, a char-wise XOR string transform, and formatting the current time with a
 * SimpleDateFormat pattern. A null pattern uses a default pattern decoded by CRCUtil.
 */
package cn.com.melrevik.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * util for java
 *
 */
public class Util4Java {
    /**
     * Entry n has the low n bits set, e.g. index 3 holds 7.
     */
    private static final int[] maskTable = { 0, 1, 3, 7, 15, 31, 63, 127 };

    public static byte parseHexByte(String hexString) {
        byte bNumber = 0;
        try {
            // Null or non-hex text throws here and the method returns 0.
            int iNumber = Integer.parseInt(hexString, 16);
            // Keeps only the low 8 bits: "1FF" parses to 511 and becomes 0xFF, which is -1.
            bNumber = Integer.valueOf(iNumber).byteValue();
        } catch (Exception e) {
            
        }
        return bNumber;
    }

    public static int parseIntOrDefault(String value, int defValue) {
        // Returns defValue when value is null or not a decimal int.
        int intValue = defValue;
        try {
            intValue = Integer.parseInt(value);
        } catch (Exception e) {
        }
        return intValue;
    }

    /**
	 * print stackTrace to string
	 */
	public static String stackTraceToString(Exception e) {
		String ret;
		PrintStream ps;
		// The trace is written into memory and read back with the platform default charset.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ps = new PrintStream(baos);
		e.printStackTrace(ps);
		ret = baos.toString();
		try {
			ps.close();
			baos.close();
		} catch (IOException e1) {
			// A close failure discards the captured trace and returns "" instead.
			ret = "";
		}
		return ret;
	}
    
    public static String xorDecodeUtil4Java(String s, int shift, int step) {
        try {
            char[] chars = s.toCharArray();
            int length = chars.length;
            // The key starts at shift plus 3, masked to 0x5F, and advances by step; the same call
            // again restores the input.
            int key = shift + 3;
            for (int i = 0; i != length; i = i + 1) {
                chars[i] = (char) ((key & 0x5F) ^ chars[i]);
                key = key + step;
            }
            return String.valueOf(chars, 0, length).intern();
        } catch (UtilException e) {
		}
        return null;
    }

    public static String getCurrentDate(String format) {
    	try {
			// An invalid pattern's IllegalArgumentException from SimpleDateFormat propagates to
			// the caller.
			return formatDate(format);
		} catch (UtilException e) {
		}
		return null;
	}
	
	private static String formatDate(String format) {
		Date now = new Date();
		if(format == null){
			// Null falls back to a pattern decoded through CRCUtil with shift 5.
			format =  CRCUtil.reverseXorString(5, "");
		}
		// A new formatter per call, so no formatter state is shared between threads.
		SimpleDateFormat formatter = new SimpleDateFormat(format);  
		return formatter.format(now);
	}
}
