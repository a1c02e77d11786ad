/*
 * Builds key command frames by copying a byte template from BleCommands and writing six key bytes
 * into it at offset 5, using either a given key string or the key stored per device address.
 */
package bluetooth.le.lib.util;

import android.text.TextUtils;

import bluetooth.le.lib.BleCommands;

import java.security.SecureRandom;
import java.util.Random;

public final class KeyUtil {
	public static String randomString(int length) {
		// SecureRandom picks each character uniformly from 62 letters and digits; a length of 0
		// gives "".
		Random random = new SecureRandom();
		String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < length; i++) {
			buffer.append(chars.charAt(random.nextInt(chars.length())));
		}
		return buffer.toString();
	}

	public static String toHexString(byte[] b) {
		// Returns null for null input, whereas ByteUtil.toHexString returns "".
		if (b == null) {
			return null;
		}
		String ret = "";
		for (int i = 0; i < b.length; i++) {
			String hex = Integer.toHexString(b[i] & 255);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			ret = ret + hex;
		}
		return ret;
	}

	public static byte[] getKeyBytes(String key) {
		return writeIntoBytes(BleCommands.CMD_0F0F57_02_6, key, 5, 6);
	}

	public static byte[] writeIntoBytes(byte[] commands, String in, int offset, int len) {
		if (TextUtils.isEmpty(in)) {
			return null;
		}
		byte[] out = new byte[commands.length];
		System.arraycopy(commands, 0, out, 0, commands.length);
		// Works on a fresh copy, so the shared template stays untouched; in.getBytes() uses the
		// default charset and must supply at least len bytes, and offset + len must fit within the
		// template.
		System.arraycopy(in.getBytes(), 0, out, offset, len);
		return out;
	}

	public static byte[] loadKeyBytes(String address) {
		String key = loadStoredKey(address);
		if (TextUtils.isEmpty(key)) {
			return null;
		}
		return writeIntoBytes(BleCommands.CMD_0F0F57_03_6, key, 5, 6);
	}

	public static String loadStoredKey(String address) {
		return (String) PrefsUtil.getPref(address, "btKey", "");
	}
}
