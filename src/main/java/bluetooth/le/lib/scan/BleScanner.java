/*
 * Each scan clears the address list and schedules ScanStopper to call stop 30 seconds later.
 * onDeviceFound posts each report whose address is not yet listed to the main thread as a
 * FoundDeviceRunnable. That runnable adds the address only for a recognised service type.
 */
package bluetooth.le.lib.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import bluetooth.le.lib.out.TRBleScanCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for BLE scanning; a scan stops by itself after 30 seconds.
 */

public abstract class BleScanner {

    /**
     * Addresses already reported; onDeviceFound and clearDevices lock on it, and
     * FoundDeviceRunnable adds to it on the main thread.
     */
    final List<String> devices = new ArrayList<String>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Stops the scan once the timeout has passed.
     */
    private Runnable timeoutTask = new ScanStopper(this);

    protected BluetoothAdapter adapter;
    TRBleScanCallback callback;

    /**
     * Returns false; subclasses start the actual scan.
     */
    public Boolean scan(){
        clearDevices();
        scheduleTimeout();
        return false;
    }

    public void setAdapter(BluetoothAdapter adapter){
        this.adapter = adapter;
    }

    public void onDeviceFound(BluetoothDevice device, int rssi, byte[] scanRecord) {
        synchronized (devices){
            // An address is listed only when FoundDeviceRunnable accepts it, so devices with an
            // unrecognised type are posted again on each report.
            if (!devices.contains(device.getAddress())){
                handler.post(new FoundDeviceRunnable(this, scanRecord, device, rssi));
            }
        }
    }

    public void setCallback(TRBleScanCallback cb){
        callback = cb;
    }

    /**
     * Cancels only the pending timeout; subclasses stop the radio scan.
     */
    public void stop(){
        cancelTimeout();
    }

    protected void clearDevices(){
        synchronized (devices){
            devices.clear();
        }
    }

    protected void scheduleTimeout(){
        handler.postDelayed(timeoutTask, 30000);
    }
    protected void cancelTimeout(){
        handler.removeCallbacks(timeoutTask);
    }

}
