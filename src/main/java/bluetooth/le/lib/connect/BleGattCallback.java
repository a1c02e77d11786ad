/*
 * Turns Android GATT callbacks into work on the owning GattConnection's handler, so the connection
 * reacts on that handler's thread rather than in the callback. Notification bytes, write outcomes,
 * a successful connect and disconnects become numbered messages. Service discovery is passed on as
 * a ServicesDiscoveredTask. Connection state changes update the owner's numeric state before any
 * message is posted.
 */
package bluetooth.le.lib.connect;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.os.Message;

import bluetooth.le.lib.bean.StatusCodes;

import tr.melsatia.SdkListenerManager;
import tr.mivetra.zalrilix.TRLog;

class BleGattCallback extends BluetoothGattCallback {

    /**
     * Package-visible so ServicesDiscoveredTask can reach the owner's findService.
     */
    final GattConnection owner;

    BleGattCallback(GattConnection gattConnection) {
        owner = gattConnection;
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicChanged(gatt, characteristic);
        // what 2 carries the characteristic's value array as it is when the callback runs.
        Message message = owner.handler.obtainMessage();
        message.what = 2;
        message.obj = characteristic.getValue();
        message.sendToTarget();
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        Message message = owner.handler.obtainMessage();
        // GATT_SUCCESS maps to what 3 and every other status to 4; no payload is attached.
        message.what = status == BluetoothGatt.GATT_SUCCESS ? 3 : 4;
        message.sendToTarget();
        super.onCharacteristicWrite(gatt, characteristic, status);
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        super.onConnectionStateChange(gatt, status, newState);
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            // State 3 is set for any connected report, even a failed one; the gatt handle is
            // stored only on success.
            owner.setState(3);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                owner.gatt = gatt;
                Message msg = owner.handler.obtainMessage();
                // what 5 tells the handler that the link is up with a usable gatt.
                msg.what = 5;
                msg.sendToTarget();

            } else {
                TRLog.log("1", "BtoA001,%d", 1);
                TRLog.log("APP-BT", "请求连接蓝牙结果失败");
                // Only statuses that StatusCodes recognizes post what 7 with false; an
                // unrecognized failure status produces just the logs.
                if (StatusCodes.isKnownStatus(status)) {
                    owner.handler.obtainMessage(7, false).sendToTarget();
                }
            }
        } else if (newState == BluetoothProfile.STATE_CONNECTING) {
            owner.setState(2);
        } else if (newState == BluetoothProfile.STATE_DISCONNECTING) {
            owner.setState(1);
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            // Only a clean disconnect reports NRS status 39; what 7 with false is posted whatever
            // the status.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                TRLog.log("1", "BtoA002,%d", 0);
                TRLog.log("APP-BT", "请求断开蓝牙结果成功");
                SdkListenerManager.getInstance().trsdkNrsState(SdkListenerManager.getInstance().NRS_STATUS, 39, "蓝牙设备断开连接");
            }
            owner.handler.obtainMessage(7, false).sendToTarget();
        }
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        // RSSI results are passed to the base class and not used.
        super.onReadRemoteRssi(gatt, rssi, status);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);
        // Discovery is handed to the handler instead of handled here; the status argument is not
        // checked.
        owner.handler.post(new ServicesDiscoveredTask(this, gatt));
    }
}
