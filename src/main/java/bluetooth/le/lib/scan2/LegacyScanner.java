/*
 * Singleton scanner that uses the older BluetoothAdapter.startLeScan API; scan clears the
 * previously collected devices before starting, and stop passes the same callback instance that
 * started the scan.
 */
package bluetooth.le.lib.scan2;

import android.bluetooth.BluetoothAdapter;

import bluetooth.le.lib.scan.BleScanner;

public class LegacyScanner extends BleScanner {
	private static final String tag = LegacyScanner.class.getCanonicalName();

	// Singleton reference
	private static LegacyScanner instance = null;
	/**
	 * The null check runs under the class lock, so concurrent first calls create only one
	 * instance.
	 */
	public static LegacyScanner getInstance() {
		synchronized (LegacyScanner.class) {
			if (instance == null)  {
				instance = new LegacyScanner();
			}
		}
		return instance;
	}

	private LegacyScanner(){
		super();
	}

	private BluetoothAdapter.LeScanCallback scanCallback = new LegacyScanCallback(this);

	@Override
	public Boolean scan() {
		super.scan();
		clearDevices();
		adapter.startLeScan(scanCallback);
		return true;
	}

	@Override
	public void stop(){
		super.stop();
		adapter.stopLeScan(scanCallback);
	}

}
