/*
 * Continues a connection once bonding ends. On success it opens a GATT link to the bonded device
 * with the owner's callback; on failure it reports code 1 to the delegate's callback, if one is
 * set.
 */
package bluetooth.le.lib.connect;

import android.bluetooth.BluetoothDevice;

import bluetooth.le.lib.delegate.ServiceDelegate;

import tr.mivetra.zalrilix.TRLog;

class BondResultCallback implements bluetooth.le.lib.delegate.BondResultCallback {

    private final GattConnection owner;
    private final BluetoothDevice device;

    BondResultCallback(GattConnection gattConnection, BluetoothDevice device) {
        owner = gattConnection;
        this.device = device;
    }

    @Override
    public void onResult(Boolean succeed) {
        // succeed is a Boolean; a null value throws NullPointerException when unboxed here.
        if (succeed) {
            owner.macAddress = device.getAddress();
            // autoConnect is false, so a direct attempt is made, and its events reach
            // owner.gattCallback.
            owner.gatt = device.connectGatt(ServiceDelegate.AppContext, false, owner.gattCallback);
            TRLog.log("1", "AtoB001");
            TRLog.log("APP-BT", "请求开始连接蓝牙链路");
        } else {
            TRLog.log("1", "device bond fail");
            TRLog.log("APP-BT", "蓝牙配件绑定失败");
            if (owner.getDelegate().getCallback() != null) {
                owner.getDelegate().getCallback().failed(1, "绑定设备失败");
            }
        }
    }
}
