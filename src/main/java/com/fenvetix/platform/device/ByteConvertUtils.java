/*
 * Converts between Java integers and big-endian byte arrays, with the most significant byte first.
 */
package com.fenvetix.platform.device;

public class ByteConvertUtils {
	public static byte[] intToBytes(int num) {
		byte[] result = new byte[4];
		for (int i = 0; i < 4; i++) {
			// Example: 0x01020304 becomes {1, 2, 3, 4}.
			result[i] = (byte) ((num >> ((4 - i - 1) * 8)) & 0xff);
		}
		return result;
	}

	public static int bytesToInt(byte[] num) {
		int result = 0;
		for (int i = 0; i < num.length; i++) {
			// Masking with 0xff stops sign extension; an empty array gives 0, and four bytes fill
			// the whole int.
			result |= (num[i] & 0xff) << ((num.length - 1 - i) * 8);
		}
		return result;
	}

	/**
	 * 将byte数组转换成short
	 */
	public static short bytesToShort(byte[] b) {
		short s = 0;
		// Needs at least two bytes; only b[0] and b[1] are read.
		short s0 = (short) (b[0] & 0xff);// 最高位
		short s1 = (short) (b[1] & 0xff);
		s0 <<= 8;
		s = (short) (s0 | s1);
		return s;
	}

	/**
	 * 将short转换成byte数组
	 */
	public static byte[] shortToBytes(short s) {
		byte[] b = new byte[2];
		for (int i = 1; i >= 0; i--) {
			b[i] = Integer.valueOf(s & 0xff).byteValue();
			s >>= 8;
		}
		return b;
	}
}
