package com.veltedor.lib.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

final class HostLeScanCallback implements BluetoothAdapter.LeScanCallback {
	private HostMonitor monitor;

	HostLeScanCallback(HostMonitor monitor) {
		this.monitor = monitor;
	}

	@Override
	public final void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
		// Matches only the saved address, then replaces the 10 s fallback timer with one firing
		// after 100 ms.
		if ((device != null) && (HostMonitor.linker != null) && (device.getAddress().equals(monitor.address))) {
			monitor.bluetoothAdapter.stopLeScan(monitor.leScanCallback);
			monitor.scanning = false;
			monitor.stopConnectTimer();
			monitor.startConnectTimer(100);
		}
	}
}
