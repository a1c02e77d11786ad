/*
 * Conversions between bytes and decimal or hex text: nibbles to digit strings, a four-digit
 * integer to two BCD bytes and back, and hex text to bytes. A char-wise XOR string transform also
 * lives here, and other classes call it. The static block fetches a logger and decodes a table
 * string once at class load.
 */
package cn.com.melrevik.util;

import cn.com.melrevik.util.log.FMLog;
import cn.com.melrevik.util.log.LogFactory;

public class FM_CN {
	
	/**
	 * Public instance array; none of the static methods shown read it.
	 */
	public byte[] buffer = new byte[0];

	private static String dotStr;
	private static FMLog log;
	private static String className;
	static {
		try {
			// Runs once at class load; a failure leaves the remaining fields null.
			log = LogFactory.getInstance().getLog();
			className = FM_CN.class.getName();
			dotStr = FM_Long.xorDecodeLong("", 4);
		} catch (CnCodecException e) {
		}
	}
	
	//字符串常用常量解码
    public static String xorDecodeWithShift(String s, int shift) {
        // The key starts at shift minus 15 and drops by 13 per char, masked to 0x5F; the same call
        // again restores the input.
        try {
            char[] chars = s.toCharArray();
            int length = chars.length;
            int key = shift - 15;
            for (int i = 0; i != length; i = i + 1) {
                chars[i] = (char) ((key & 0x5F) ^ chars[i]);
                key = key - 13;
            }
            return String.valueOf(chars, 0, length).intern();
        } catch (CnCodecException e) {
		}
        return null;
    }
	
	//将byte[]转成数字串
	public static String bytesToDigitString(byte[] vs) {

		// A null vs throws here, and so does an empty array once the loop below calls charAt(0).
		StringBuilder sb = new StringBuilder(vs.length << 1);
		for (int i = 0; i < vs.length; i++) {
			//高四位
			byte vByte = (byte) ((vs[i] & 0xF0) >>> 4);
			// Appending a byte appends its decimal value, so nibbles above 9 add two characters,
			// e.g. 0xA gives "10".
			sb.append(vByte);
			//低四位
			vByte = (byte) (vs[i] & (byte) 0x0F);
			sb.append(vByte);
		}
		
		String vStr = sb.toString();
		// Strips leading zeros but keeps at least one character: {0x01, 0x23} gives "0123" and
		// then "123", while {0x00} gives "0".
		while (vStr.charAt(0) == '0' && vStr.length() != 1) {
			vStr = vStr.substring(1);
		}
		return vStr;
	}

	/**
	 * 数字bcd码 格式为: 高四位 低四位
	 */
	public static byte[] intToBcd(int d) {
		// Always two bytes, the last two decimal digit pairs: 1234 gives {0x12, 0x34}, and 12345
		// also drops its top digit, giving {0x23, 0x45}.
		byte[] v = new byte[2];
		byte temp = 0;
		for (int j = v.length - 1; j >= 0; j--) {
			// The tens digit of the current pair goes in the high nibble and the units digit in
			// the low nibble.
			temp = (byte) (((d % 100) / 10) << 4);
			v[j] = (byte) ((byte) ((d % 100) % 10 & 0x0F) + temp);
			d = d / 100;
		}
		return v;
	}

	/*
	 * "1234" -> {0x12, 0x34}
	 */
	public static byte[] hexStringToBytes(String hexString) {
		// Odd length gets a leading '0': "abc" becomes "0abc" and then {0x0A, 0xBC}; null throws.
		if (hexString.length() % 2 != 0) {
			hexString = "0" + hexString;
		}
		int len = 0;
		if (hexString.length() >= 2) {
			len = hexString.length() / 2;
		} else {
			len = hexString.length();
		}
		byte[] ret = new byte[len];
		byte[] tmp = hexString.getBytes();
		for (int i = 0; i < len; i++) {
			byte high = tmp[i * 2];
			byte low = tmp[i * 2 + 1];
			// Lowercase letters are offset from 'a' and anything else from 'A', with no check for
			// valid hex.
			ret[i] = (byte) (((high >= '0' && high <= '9' ? high - '0'
					: high >= 'a' && high <= 'z' ? high - 'a' + 10 : high - 'A' + 10) << 4)
					+ (low >= '0' && low <= '9' ? low - '0'
					: low >= 'a' && low <= 'z' ? low - 'a' + 10 : low - 'A' + 10));
		}
		return ret;
	}

	private static int pow100(int power) {
		// Returns 100 raised to power; values of power of 5 or more overflow int.
		int n = 1;
		for (int i = 0; i < power; i++) {
			n *= 100;
		}
		return n;
	}

	public static int bcdToInt(byte[] v) {
		// {0x12, 0x34} gives 12*100 + 34 = 1234.
		int intV = 0;
		int length = v.length;
		for (int i = 0; i < length; i++) {
			byte vByte = (byte) ((v[i] & 0xF0) >>> 4);
			// Stops at the first non-decimal nibble, keeping what was summed: {0x12, 0xF4} gives
			// 1200.
			if (vByte > 9) {
				break;
			}
			int tens = vByte * 10;

			vByte = (byte) (v[i] & 0x0F);
			if (vByte > 9) {
				break;
			}

			// The weight is 100 for each byte that follows, so the first byte is the most
			// significant.
			intV += (tens + vByte) * pow100(length - (i + 1));
		}
		return intV;
	}
}
