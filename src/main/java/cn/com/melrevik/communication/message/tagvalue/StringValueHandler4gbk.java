/*
 * Converts text values with a named charset. The name comes from FM_Bytes.xorDecodeFmBytes when
 * decoding and from FM_Long.xorDecodeLong when encoding.
 */
package cn.com.melrevik.communication.message.tagvalue;

import cn.com.melrevik.util.FM_Bytes;
import cn.com.melrevik.util.FM_Long;

import java.io.UnsupportedEncodingException;

/**
 * GBK数据类型的字符串值转换类
 * 
 */
public class StringValueHandler4gbk implements StringValueHandler {

	@Override
	public final String bytesToString(byte[] bytes) {
		String str = null;
		if (bytes != null && bytes.length > 0) {
			try {
				// If the charset name is not supported, the stack trace is printed and null is
				// returned.
				str = new String(bytes, FM_Bytes.xorDecodeFmBytes("", 3, 12));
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
				bytes = str.getBytes(FM_Long.xorDecodeLong("", 3));
			} catch (UnsupportedEncodingException e) {
				// 无法识别字符集则返回null
				e.printStackTrace();
			}
		}
		return bytes;
	}

}
