/*
 * Converts tag values between byte arrays and strings, with one implementation per value type.
 */
package cn.com.melrevik.communication.message.tagvalue;

/**
 * 各种数据类型的字符串值转换接口
 * 
 */
public interface StringValueHandler {
	public abstract String bytesToString(byte[] bytes);

	public abstract byte[] stringToBytes(String str);
}
