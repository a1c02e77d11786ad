package com.veltedor.lib.ota.scanner;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

@SuppressWarnings("deprecation")
public class BootloaderScannerJB implements BluetoothAdapter.LeScanCallback, BootloaderScanner {
	private String targetAddress;
	private String alternateAddress;
	String foundAddress;
	boolean found;
	final Object lock = new Object();

	/**
	 * Scans for the device with the given address or with the address whose last byte is greater by 1
	 * (address has HEX format, f.e. C1:A2:B3:C4:D5:E6).
	 * The scan stops after 5 seconds if no such device was found.
	 * 
	 * @param address
	 *            the original address to look for
	 * @return address of the found device or <code>null</code> if not found
	 */
	@Override
	public final String scan(final String address) {
		// Keeps the first 15 characters, everything before the last octet; shorter input throws
		// StringIndexOutOfBoundsException.
		String addr = address.substring(0, address.substring(0, 15).length());
		int k = Integer.valueOf(address.substring(15), 16);
		// Wraps within one byte: E6 becomes E7 and FF becomes 00, with no carry into the previous
		// octet.
		k = (k + 0x01) & 0xFF;
		// Uppercase hex, as Android reports addresses, so equals() can match.
		String str = String.format("%02X", k);
		targetAddress = address;
		alternateAddress = addr + str;
		foundAddress = null;
		found = false;

		// Start the timer before waiting; it alone ends the wait when no device is seen.
		final Thread timer = new Thread(new JbScanTimeoutTask(this), "Scanner timer");
		timer.start();

		// Scanning
		final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		adapter.startLeScan(this);

		try {
			synchronized (lock) {
				// The loop repeats the wait on spurious wakeups until found is set.
				while (!found)
					lock.wait();
			}
		} catch (final InterruptedException e) {
		}
		// An interrupt also ends the wait, leaving foundAddress possibly null.
		adapter.stopLeScan(this);
		return foundAddress;
	}

	@Override
	public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
		final String address = device.getAddress();
		if (targetAddress.equals(address) || alternateAddress.equals(address)) {
			foundAddress = address;
			found = true;
			synchronized (lock) {
				lock.notifyAll();
			}
		}
	}
}
