/*
 * Static helpers: a one-byte XOR checksum over a byte array, and a character-wise XOR string
 * transform whose key begins at shift plus 13 and advances by step.
 */
package cn.com.melrevik.util;

/**
 * 校验码异或计算
 *
 */
public class BCCUtil {



	public static byte xorChecksum(byte[] b) {
		// An empty array yields 0; otherwise every byte is XORed together, e.g. {0x01, 0x02, 0x04}
		// gives 0x07.
		byte bcc=0;
		if(b.length>0){
			if(b.length==1){
				bcc=b[0];
			}else{
				bcc=b[0];
				for(int i=1;i<b.length;i++){
					bcc =(byte) (bcc ^ b[i]);
				}
			}
		}
		return bcc;
	}


	//字符串异或解码
	public static String xorDecodeString(String s, int shift, int step) {
		// Each char is XORed with the key masked to 0x5F, so running the method twice with the
		// same shift and step restores the input; the result is interned.
		try {
			char[] chars = s.toCharArray();
			int length = chars.length;
			int key = shift + 13;
			for (int i = 0; i != length; i = i + 1) {
				chars[i] = (char) ((key & 0x5F) ^ chars[i]);
				key = key + step;
			}
			return String.valueOf(chars, 0, length).intern();
		} catch (XorDecodeException e) {
		}
		return null;
	}
}
