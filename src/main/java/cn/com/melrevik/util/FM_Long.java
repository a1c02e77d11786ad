/*
 * Returns a same-length interned string with each char XORed by a key starting at shift plus 6,
 * masked to 0x5F and dropping by 5.
 */
package cn.com.melrevik.util;

public class FM_Long {

	
	//字符串常用常量解码
    public static String xorDecodeLong(String s, int shift) {
    	try {
	        char[] chars = s.toCharArray();
	        int length = chars.length;
	        // Calling it again with the same shift restores the input.
	        int key = shift + 6;
	        for (int i = 0; i != length; i = i + 1) {
	            chars[i] = (char) ((key & 0x5F) ^ chars[i]);
	            key = key - 5;
	        }
	        return String.valueOf(chars, 0, length).intern();
		} catch (LongDecodeException e) {
		}
        return null;
    }
}
