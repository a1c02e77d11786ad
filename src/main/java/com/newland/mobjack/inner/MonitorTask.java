/*
 * Runnable that runs the monitor's pollLoop on the thread HeadsetMonitor.start creates.
 */
package com.newland.mobjack.inner;

class MonitorTask implements Runnable {
    final HeadsetMonitor monitor;

    MonitorTask(HeadsetMonitor monitor) {
    	this.monitor = monitor;
    }

	@Override
	public void run() {
		this.monitor.pollLoop();
	}
}
