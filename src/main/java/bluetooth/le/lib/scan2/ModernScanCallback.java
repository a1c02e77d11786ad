/*
 * Bridges ScanCallback results to ModernScanner.onDeviceFound, passing the raw advertisement bytes
 * so both scanner types deliver the same device, RSSI and bytes arguments.
 */
package bluetooth.le.lib.scan2;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

class ModernScanCallback extends ScanCallback {

	final ModernScanner owner;

	ModernScanCallback(ModernScanner owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onScanResult(int callbackType, ScanResult result) {
		super.onScanResult(callbackType, result);
		// Results that lack a scan record are dropped.
		if (result != null && result.getScanRecord() != null) {
			owner.onDeviceFound(result.getDevice(), result.getRssi(), result.getScanRecord().getBytes());
		}
	}
}
