package com.veltedor.lib.ota.scanner;

public interface BootloaderScanner {
	/**
	 * Both implementations block until a match or their timeout, and return null when nothing
	 * matched.
	 */
	String scan(final String address);
}
