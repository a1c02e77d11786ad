/*
 * Converts text values using the platform default charset in both directions.
 */
package cn.com.melrevik.communication.message.tagvalue;

/**
 * 字符串数据类型的字符串值转换类
 * 
 */
public class StringValueHandler4asc implements StringValueHandler {

	@Override
	public final String bytesToString(byte[] bytes) {
		String str = null;
		try {
			// Null or empty input gives null rather than an empty string.
			if (bytes != null && bytes.length > 0) {
				str = new String(bytes);
			}
		} catch (AscValueRuntimeException e) {
			// 可以忽略AscValueRuntimeException异常
		}
		return str;
	}

	@Override
	public final byte[] stringToBytes(String str) {
		byte[] bytes = null;
		try {
			// An empty string still yields an empty array, unlike the reverse direction.
			if (str != null) {
				bytes = str.getBytes();
			}
		} catch (AscValueRuntimeException e) {
			// 可以忽略AscValueRuntimeException异常
		}
		return bytes;
	}
}
