/*
 * Converts hex tag values: bytes become a hex string through FM_Bytes.bytesToHex, and strings go
 * back to bytes through FM_Bytes.hexToBytes.
 */
package cn.com.melrevik.communication.message.tagvalue;

import cn.com.melrevik.util.FM_Bytes;

/**
 * 十六进制数据类型的字符串值转换类
 * 
 */
public class StringValueHandler4hex implements StringValueHandler {

	@Override
	public final String bytesToString(byte[] bytes) {
		String str = null;
		try {
			// Null or empty bytes give null, so the empty case never reaches FM_Bytes.
			if (bytes != null && bytes.length > 0) {
				str = FM_Bytes.bytesToHex(bytes);
			}
		} catch (HexValueRuntimeException e) {
			// 可以忽略HexValueRuntimeException异常
		}
		return str;
	}

	@Override
	public final byte[] stringToBytes(String str) {
		byte[] bytes = null;
		try {
			// Only null is screened here.
			if (str != null) {
				bytes = FM_Bytes.hexToBytes(str);
			}
		} catch (HexValueRuntimeException e) {
			// 可以忽略HexValueRuntimeException异常
		}
		return bytes;
	}

}
