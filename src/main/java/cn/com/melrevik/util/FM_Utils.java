/*
 * Holds a char-wise XOR string transform whose key starts at shift minus 11 and advances by step.
 * It also decodes one static string at class load through BCCUtil.
 */
package cn.com.melrevik.util;

/**
 * 字符串常用常量解码
 * 
 */
public class FM_Utils {

	private static String str;
	static {
		try {
			// Runs once at class load, before any call to xorDecodeUtils returns.
			str = BCCUtil.xorDecodeString("", 1, 115);
		} catch (UtilsDecodeException e) {
		}
	}

	// 字符串常用常量解码
	public static String xorDecodeUtils(int shift, int step, String s) {
		try {
			char[] chars = s.toCharArray();
			int length = chars.length;
			// Masked to 0x5F per char, so the same arguments applied twice give back the original.
			int key = shift - 11;
			for (int i = 0; i != length; i = i + 1) {
				chars[i] = (char) ((key & 0x5F) ^ chars[i]);
				key = key + step;
			}
			return String.valueOf(chars, 0, length).intern();
		} catch (UtilsDecodeException e) {
		}
		return null;
	}
}
