package bluetooth.le.lib.scan;

/**
 * Stops the scanner when the scan timeout elapses.
 */

class ScanStopper implements Runnable {
	/**
	 * Scanner stopped when the timeout runs.
	 */
	final BleScanner scanner;

	ScanStopper(BleScanner scanner) {
		this.scanner = scanner;
	}

	/**
	 * Runs on the main looper after the delay posted by scheduleTimeout.
	 */
	public void run() {
		scanner.stop();
	}
}
