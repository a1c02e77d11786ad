/*
 * Computes a 16-bit CRC over a byte array and returns it as two big-endian bytes. It also holds a
 * char-wise XOR string transform whose key starts at shift plus 2 and drops by 13 for each
 * character.
 */
package cn.com.melrevik.util;

/**
 * crc16及其他
 *
 */
public class CRCUtil {



	//字符串常量解码
	public static String reverseXorString(int shift, String s) {
		// The XOR is symmetric, so applying it again with the same shift restores the input; the
		// result is interned.
		try {
			char[] chars = s.toCharArray();
			int length = chars.length;
			int key = shift + 2;
			for (int i = 0; i != length; i = i + 1) {
				chars[i] = (char) ((key & 0x5F) ^ chars[i]);
				key = key - 13;
			}
			return String.valueOf(chars, 0, length).intern();
		} catch (CrcDecodeException e) {
		}
		return null;
	}

	public static byte[] crc16(byte[] bytes) {
		// Polynomial 0x1021 with initial value zero, processing each byte's bits from the high
		// end, and no final XOR.
		short crc = 0x0000;
		int polynomial = 0x1021;
		for (byte b : bytes) {
			short t = (short) (b << 8);
			for (int i = 0; i < 8; i++) {
				// A negative short means bit 15 of crc XOR the current data bit is set, which is
				// when the polynomial is folded in after the shift.
				if ((short) (crc ^ t) < 0) {
					crc = (short) ((short) (crc << 1) ^ polynomial);
				} else {
					crc = (short) (crc << 1);
				}
				t = (short) (t << 1);
			}
		}
		// The short sign-extends to int, but keeping only two bytes leaves exactly the 16 CRC
		// bits, high byte first.
		return FM_Bytes.intToBytes(crc, 2);
	}
}
