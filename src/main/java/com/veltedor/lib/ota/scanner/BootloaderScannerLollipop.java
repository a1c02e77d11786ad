package com.veltedor.lib.ota.scanner;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class BootloaderScannerLollipop extends ScanCallback implements BootloaderScanner {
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
		// 将16进制地址+1
		int k = Integer.valueOf(address.substring(15), 16);
		// Wraps within one byte: FF becomes 00, with no carry into the previous octet.
		k = (k + 0x01) & 0xFF;
		// 把int转换成16进制
		String str = String.format("%02X", k);
		// 设置目标地址
		targetAddress = address;
		alternateAddress = addr + str;
		// 设置找到地址为空，没找到
		foundAddress = null;
		found = false;
		// 开启定时器线程
		final Thread timer = new Thread(new LollipopScanTimeoutTask(this), "Scanner timer");
		// Start the timer before waiting; it alone ends the wait when no device is seen.
		timer.start();

		// Scanning
		final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

		final BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
		final ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
		// With no filters every advertiser is reported, and onScanResult matches by address.
		scanner.startScan(null, settings, this);

		try {
			synchronized (lock) {
				// The loop repeats the wait on spurious wakeups until found is set.
				while (!found)
					lock.wait();
			}
		} catch (final InterruptedException e) {
		}
		// An interrupt also ends the wait; the scan is stopped in every case.
		scanner.stopScan(this);
		return foundAddress;
	}

	@Override
	public void onScanResult(final int callbackType, final ScanResult result) {
		final String address = result.getDevice().getAddress();
		if (targetAddress.equals(address) || alternateAddress.equals(address)) {
			foundAddress = address;
			found = true;
			synchronized (lock) {
				lock.notifyAll();
			}
		}
	}
}
