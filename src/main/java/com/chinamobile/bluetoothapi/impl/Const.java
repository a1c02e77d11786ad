/*
 * Static configuration store, filled by configure from a string map with the keys KEY_BTADDR,
 * KEY_MOBILE_NO, KEY_IMSI and KEY_SN.
 */
package com.chinamobile.bluetoothapi.impl;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;

import java.util.Map;

@SuppressLint("NewApi")
public class Const {
	private static String btAddr;
	private static String mobileNo;
	private static String imsi;
	private static String sn;

	public static void configure(Map<String, String> config) {
		if (config == null) {
			throw new IllegalArgumentException("btAddr and mobileNo should be setting correctly!");
		}
		String btAddr = config.get("KEY_BTADDR");
		String mobileNo = config.get("KEY_MOBILE_NO");
		String imsi = config.get("KEY_IMSI");
		String sn = config.get("KEY_SN");
		// The address must pass BluetoothAdapter.checkBluetoothAddress, which accepts only the
		// uppercase colon-separated form, such as 00:11:22:AA:BB:CC.
		if ((btAddr != null) && (BluetoothAdapter.checkBluetoothAddress(btAddr))) {
			Const.btAddr = btAddr;
		} else {
			throw new IllegalArgumentException("btAddr should be setting correctly!");
		}
		// The checks run in order and each value is assigned before the next is tested. So a
		// missing later key throws after the earlier fields have already been replaced.
		if (mobileNo != null) {
			Const.mobileNo = mobileNo;
		} else {
			throw new IllegalArgumentException("mobileNo should be setting correctly!");
		}
		if (imsi != null) {
			Const.imsi = imsi;
		} else {
			throw new IllegalArgumentException("imsi should be setting correctly!");
		}
		if (sn != null) {
			Const.sn = sn;
		} else {
			throw new IllegalArgumentException("mobileNo should be setting correctly!");
		}
	}
}
