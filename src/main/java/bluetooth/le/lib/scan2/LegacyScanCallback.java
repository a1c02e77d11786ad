/*
 * Adapts BluetoothAdapter.LeScanCallback to LegacyScanner by forwarding each device, RSSI and raw
 * scan record unchanged to onDeviceFound.
 */
package bluetooth.le.lib.scan2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

class LegacyScanCallback implements BluetoothAdapter.LeScanCallback {
	final LegacyScanner owner;
	LegacyScanCallback(LegacyScanner owner){
		this.owner = owner;
	}

	@Override
	public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
		owner.onDeviceFound(device, rssi, scanRecord);
	}
}
