/*
 * Declares a broadcast receiver for UI notices: createFilter builds a filter matching two action
 * strings to register it with, while onReceive ignores every intent it gets.
 */
package com.fenvetix.platform.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 界面通知广播接收器
 * 
 */
public class NotifyUIReceiver extends BroadcastReceiver {

	public static IntentFilter createFilter() {
		IntentFilter intentFilter = new IntentFilter();

		intentFilter.addAction("notify_ui_message");
		intentFilter.addAction("notify_firmware_new");// 固件更新通知

		return intentFilter;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
