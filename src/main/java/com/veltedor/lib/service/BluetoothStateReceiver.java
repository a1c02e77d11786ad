package com.veltedor.lib.service;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.veltedor.lib.bluetooth.BTLinkerUtils;

/**
 * Bluetooth turned back on: tells the link's state callback that the link is down, so the band
 * service scans for the band again.
 */
final class BluetoothStateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())
				&& intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_ON) {
			BTLinkerUtils.reportState(0);
		}
	}
}
