/*
 * Returns a same-length interned string with each char XORed by a key starting at shift plus 15,
 * masked to 0x5F and advancing by step.
 */
package cn.com.melrevik.util;

/**
 * 字符串常用常量解码
 *
 */
public class FM_Shorts {

    //字符串常用常量解码
    public static String xorDecodeShorts(int shift, int step , String s) {
    	try {
	        char[] chars = s.toCharArray();
	        int length = chars.length;
	        // Repeating the call with the same shift and step restores the input.
	        int key = shift + 15;
	        for (int i = 0; i != length; i = i + 1) {
	            chars[i] = (char) ((key & 0x5F) ^ chars[i]);
	            key = key + step;
	        }
	        return String.valueOf(chars, 0, length).intern();
		} catch (ShortsDecodeException e) {
		}
        return null;
    }
}
