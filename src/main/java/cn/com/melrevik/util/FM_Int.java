/*
 * Returns a same-length string with each char XORed by a key that starts at shift minus 11, is
 * masked to 0x5F, grows by 11, and is interned.
 */
package cn.com.melrevik.util;

/**
 * 字符串常用常量解码
 *
 */
public class FM_Int {

    //字符串常用常量解码
    public static String xorDecodeInt(int shift, String s) {
        char[] chars = s.toCharArray();
        int length = chars.length;
        // XOR makes the transform its own inverse for the same shift.
        int key = shift - 11;
        for (int i = 0; i != length; i = i + 1) {
            chars[i] = (char) ((key & 0x5F) ^ chars[i]);
            key = key + 11;
        }
        return String.valueOf(chars, 0, length).intern();
    }
}
