/*
 * Builds device identifiers from telephony, Wi-Fi and Build data. getDeviceUniqueId first tries
 * the telephony device id through getDeviceId2. When that comes back empty, it composes a fallback
 * from Build field lengths, the secure Android id and the Wi-Fi MAC text, and passes that through
 * Digest.digest. Each getter that takes a context returns "" when the context is null.
 */
package com.fenvetix.library.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.fenvetix.library.encryption.Digest;

@SuppressWarnings({ "deprecation"})
public class DeviceUtil {



	/**
	 * 获取设备的Id
	 */
	@Deprecated
	public static String getDeviceId2(final Context image) {
		String result ="";
		if (image == null ) {
			result = "";
		} else {
			TelephonyManager telephonyManager = (TelephonyManager) image.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = telephonyManager.getDeviceId();

			// Blank covers null, whitespace-only text and the literal "null", and all of them
			// become "". Any other id is trimmed.
			if (StringUtil.isBlank(imei)) {
				imei = "";
			} else {
				imei = StringUtil.trimOrEmpty(imei);
			}
			result = imei;
		}
		return result;
	}

	/**
	 * 获取SubscriberId
	 */
	public static String getSubscriberId2(Context image) {
		String ret = "";
		if (image == null) {
			ret = "";
		} else {
			final TelephonyManager phoneManager = (TelephonyManager) image
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Unlike getDeviceId2, this value is not trimmed; only a blank result is replaced with
			// "".
			ret = phoneManager.getSubscriberId();
			if (StringUtil.isBlank(ret)) {
				ret = "";
			}
		}
		return (String) ret;
	}

	/**
	 * 获取MacAddress
	 */
	private static String getMacAddress2(Context image) {
		if (image == null) {
			return "";
		}
		final WifiManager wifiMannager = (WifiManager) image
				.getSystemService(Context.WIFI_SERVICE);
		final WifiInfo info = wifiMannager.getConnectionInfo();
		return info.getMacAddress();
	}

	/**
	 * 获取设备名称
	 * (手机类型，比如:GT-S5360L)
	 */
	public static String getProductName() {
		String phoneType = Build.PRODUCT;
		if (StringUtil.isBlank(phoneType)) {
			phoneType = "";
		} else {
			phoneType = StringUtil.trimOrEmpty(phoneType);
		}
		return phoneType;
	}

	/**
	 * 获取设备SDK版本号
	 */
	public static String getSdkVersion() {
		// String.valueOf of an int is never blank, so this always returns the decimal SDK level,
		// for example "23".
		String sdkVersion = String.valueOf(Build.VERSION.SDK_INT);
		if (StringUtil.isBlank(sdkVersion)) {
			sdkVersion = "";
		}else{
			sdkVersion = StringUtil.trimOrEmpty(sdkVersion);
		}
		return sdkVersion;
	}

	/**
	 * 获取设备的唯一标识
	 */
	public static String getDeviceUniqueId(final Context image) {
		String ret = "";
		if (image == null) {
			ret = "";
		} else {
			ret = getDeviceId2(image);
			// getDeviceId2 returns either "" or trimmed, valid text, so the fallback runs exactly
			// when it returned "".
			if (!StringUtil.isValid(ret)) {
				// Java joins these left to right as text, so each Build field adds one digit: its
				// length modulo 10. A 12-character MODEL adds "2". The thirteen digits follow the
				// fixed "35" prefix and come before the Android id and the MAC text.
				ret = "35"+ Build.BOARD.length() % 10 + Build.BRAND.length()%10
						+ Build.CPU_ABI.length()%10+ Build.DEVICE.length()%10
						+ Build.DISPLAY.length()%10+ Build.HOST.length()%10
						+ Build.ID.length()%10+ Build.MANUFACTURER.length()%10
						+ Build.MODEL.length()%10+ Build.PRODUCT.length()%10
						+ Build.TAGS.length()%10+ Build.TYPE.length()%10
						+ Build.USER.length()%10+Settings.Secure.getString(image.getContentResolver(), Settings.Secure.ANDROID_ID)
						+ getMacAddress2(image);
				// Only the composed fallback goes through Digest.digest; a real telephony id is
				// returned as read.
				ret = Digest.digest(ret);
			}
		}
		return ret;
	}
}
