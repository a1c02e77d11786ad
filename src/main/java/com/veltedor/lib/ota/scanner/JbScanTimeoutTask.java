package com.veltedor.lib.ota.scanner;

final class JbScanTimeoutTask implements Runnable {
	private BootloaderScannerJB scanner;

	JbScanTimeoutTask(BootloaderScannerJB scanner) {
		this.scanner = scanner;
	}

	@Override
	public final void run() {
		try {
			Thread.sleep(5000L);
		} catch (final InterruptedException e) {
		}
		// After 5 seconds, sets found with a null address so scan() returns null; does nothing if
		// a device matched first.
		if (!scanner.found) {
			scanner.foundAddress = null;
			scanner.found = true;
			synchronized (scanner.lock) {
				scanner.lock.notifyAll();
			}
		}
	}
}
