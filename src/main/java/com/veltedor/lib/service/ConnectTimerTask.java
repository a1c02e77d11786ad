package com.veltedor.lib.service;

import java.util.TimerTask;

final class ConnectTimerTask extends TimerTask {
	private HostMonitor monitor;

	ConnectTimerTask(HostMonitor monitor) {
		super();
		this.monitor = monitor;
	}

	@Override
	public final void run() {
		// Ends any scan still running before connecting.
		if (monitor.scanning) {
			monitor.scanning = false;
			monitor.bluetoothAdapter.stopLeScan(monitor.leScanCallback);
		}
		monitor.loadAddress();
		if (!monitor.address.equals("")) {
			new StringBuilder().append("==setConnectTimer==flag=").append(HostMonitor.linker.isAutoReconnect());
			new StringBuilder().append("==setConnectTimer=state==").append(HostMonitor.linker.isConnected());
			// Connects only when an address is saved, no link is up, and auto-reconnect is on.
			if ((!HostMonitor.linker.isConnected()) && (HostMonitor.linker.isAutoReconnect())) {
				HostMonitor.linker.connect(monitor.address);
			}
		}
	}
}
