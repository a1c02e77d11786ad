/*
 * Runnable that BleGattCallback.onServicesDiscovered posts, so GattConnection.findService runs on
 * the handler's thread with the gatt's discovered services.
 */
package bluetooth.le.lib.connect;

import android.bluetooth.BluetoothGatt;

class ServicesDiscoveredTask implements Runnable {

    private final BleGattCallback callback;
    private final BluetoothGatt gatt;

    ServicesDiscoveredTask(BleGattCallback bleGattCallback, BluetoothGatt gatt) {
        this.callback = bleGattCallback;
        this.gatt = gatt;
    }

    @Override
    public void run() {
        callback.owner.findService(gatt, gatt.getServices());
    }
}
