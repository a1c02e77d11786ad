/*
 * Converts numeric tag values: bytes become a digit string through FM_CN.bytesToDigitString, and
 * strings are parsed back through FM_CN.hexStringToBytes.
 */
package cn.com.melrevik.communication.message.tagvalue;

import cn.com.melrevik.util.FM_CN;

/**
 * 数字数据类型的字符串值转换类
 * 
 */
public class StringValueHandler4cn implements StringValueHandler {

	@Override
	public final String bytesToString(byte[] bytes) {
		String str = null;
		try {
			// Null or empty bytes give null without calling FM_CN.
			if (bytes != null && bytes.length > 0) {
				str = FM_CN.bytesToDigitString(bytes);
			}
		} catch (CnValueRuntimeException e) {
			// 可以忽略CnValueRuntimeException异常
		}
		return str;
	}

	@Override
	public final byte[] stringToBytes(String str) {
		byte[] bytes = null;
		try {
			// Only null is screened here; an empty string is still passed to FM_CN.
			if (str != null) {
				bytes = FM_CN.hexStringToBytes(str);
			}
		} catch (CnValueRuntimeException e) {
			// 可以忽略CnValueRuntimeException异常
		}
		return bytes;
	}

}
