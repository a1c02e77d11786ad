/*
 * Singleton scanner that uses the API 21 BluetoothLeScanner; scan fetches the scanner fresh from
 * the adapter and keeps it, so that stop can halt that same scanner with the same callback.
 */
package bluetooth.le.lib.scan2;

import android.annotation.TargetApi;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;

import bluetooth.le.lib.scan.BleScanner;

@TargetApi(21)
public class ModernScanner extends BleScanner {
	private static final String tag = ModernScanner.class.getCanonicalName();

	// Singleton reference
	private static ModernScanner instance = null;
	public static ModernScanner getInstance() {
		synchronized (ModernScanner.class) {
			if (instance == null) {
				instance = new ModernScanner();
			}
		}
		return instance;
	}

	private ModernScanner() {
		super();
	}

	private BluetoothLeScanner scanner;
	private ScanCallback scanCallback = new ModernScanCallback(this);

	@Override
	public Boolean scan() {
		super.scan();
		Boolean ret = false;
		// This can be null, for example while Bluetooth is off; scan then returns false and no
		// scan starts.
		scanner = adapter.getBluetoothLeScanner();
		if (scanner != null) {
			scanner.startScan(scanCallback);
			ret = true;
		}
		return ret;
	}

	@Override
	public void stop() {
		super.stop();
		if (scanner != null) {
			scanner.stopScan(scanCallback);
			// Cleared so that a second stop call skips stopScan.
			scanner = null;
		}
	}
}
