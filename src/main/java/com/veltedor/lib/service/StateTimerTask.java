package com.veltedor.lib.service;

import java.util.TimerTask;

/**
 * Runs every second: tells the band when the app goes to the foreground or the background.
 */
final class StateTimerTask extends TimerTask {
	private final HostMonitor monitor;

	StateTimerTask(HostMonitor monitor) {
		this.monitor = monitor;
	}

	@Override
	public void run() {
		if (HostMonitor.linker != null) {
			monitor.isAppInForeground(monitor);
		}
	}
}
