package com.veltedor.lib.service;

import android.os.PowerManager;

import com.veltedor.lib.bluetooth.BlueToothStateCallback;

final class HostStateCallback implements BlueToothStateCallback {
	private HostMonitor monitor;

	HostStateCallback(HostMonitor monitor) {
		this.monitor = monitor;
	}

	@Override
	public final void onStateChanged(int state) {
		// 0 rescans under a wake lock; 1 stops reconnect attempts; 2 retries after 100 ms.
		if (state == 0) {
			monitor.loadAddress();
			new StringBuilder().append("==address===").append(monitor.address);

			if (!monitor.address.equals("")) {
				// Releasing first keeps at most one lock held before a new one is acquired.
				monitor.releaseWakeLock();
				monitor.wakeLock = ((PowerManager) monitor.getSystemService(monitor.POWER_SERVICE))
						// 重新声明一个PowerManager.WakeLock锁
						.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "com.veltedor.lib.service");
				monitor.wakeLock.acquire();
				// The lock just acquired is released after stopConnectTimer, so it covers only this call.
				monitor.stopConnectTimer();
				monitor.releaseWakeLock();
				monitor.startScan();
			}
		} else if (state == 1) {
			monitor.stopConnectTimer();
		} else if (state == 2) {
			monitor.stopConnectTimer();
			monitor.startConnectTimer(100);
		}
	}
}
