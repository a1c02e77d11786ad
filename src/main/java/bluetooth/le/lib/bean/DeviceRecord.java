/*
 * Snapshot of a Bluetooth device with a type and an integer value. The constructor reads address
 * and name from the device, so the device must be non-null. save stores the value under TYPE_KEY,
 * keyed by address; storage failures are only printed.
 */
package bluetooth.le.lib.bean;

import android.bluetooth.BluetoothDevice;

import bluetooth.le.lib.exception.StorageException;
import bluetooth.le.lib.util.PrefsUtil;

public class DeviceRecord {

    public BluetoothDevice device;
    public int type;
    public String address;
    public String deviceName;
    public int value;

    public static String TYPE_KEY = "bluetoothType";

    public DeviceRecord(BluetoothDevice _device, int _type, int _value) {
        device = _device;
        type = _type;
        address = device.getAddress();
        deviceName = device.getName();
        value = _value;
    }

    public void save() {
        try {
            PrefsUtil.putPref(TYPE_KEY, address, value);
        } catch (StorageException e) {
            e.printStackTrace();
        }
    }

}
