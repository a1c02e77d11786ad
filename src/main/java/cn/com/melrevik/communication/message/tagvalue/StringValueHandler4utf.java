/*
 * Converts text values with named charsets. Decoding uses the name from
 * Util4Java.xorDecodeUtil4Java, and encoding uses the name from CRCUtil.reverseXorString.
 */
package cn.com.melrevik.communication.message.tagvalue;

import cn.com.melrevik.util.CRCUtil;
import cn.com.melrevik.util.Util4Java;

import java.io.UnsupportedEncodingException;

/**
 * 字符串数据类型的字符串值转换类
 * 
 */
public class StringValueHandler4utf implements StringValueHandler {

	@Override
	public final String bytesToString(byte[] bytes) {
		String str = null;
		if (bytes != null && bytes.length > 0) {
			try {
				// An unsupported charset name prints the stack trace and leaves the result null;
				// null or empty input also gives null.
				str = new String(bytes, Util4Java.xorDecodeUtil4Java("", 4, 87));
			} catch (UnsupportedEncodingException e) {
				// 无法识别字符集则返回null
				e.printStackTrace();
			}
		}
		return str;
	}

	@Override
	public final byte[] stringToBytes(String str) {
		byte[] bytes = null;
		// A null string gives null without any charset lookup.
		if (str != null) {
			try {
				bytes = str.getBytes(CRCUtil.reverseXorString(2, ""));
			} catch (UnsupportedEncodingException e) {
				// 无法识别字符集则返回null
				e.printStackTrace();
			}
		}
		return bytes;
	}

}
