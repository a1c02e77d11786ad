package com.veltedor.lib.ota.scanner;

import android.os.Build;

public class BootloaderScannerFactory {

	public static BootloaderScanner create() {
		// API 21 and up use BluetoothLeScanner; older releases use the deprecated LeScanCallback.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			return new BootloaderScannerLollipop();
		else
			return new BootloaderScannerJB();
	}
}
