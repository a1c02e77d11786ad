/*
 * Receives scan events: start, then find once per reported device with RSSI and raw scan data,
 * then complete.
 */
package bluetooth.le.lib.callback;

import bluetooth.le.lib.bean.DeviceRecord;

public interface BleScanCallback {
    public void start();

    public void find(DeviceRecord deviceRecord, int rssi, byte[] scanData);

    public void complete();
}
