/*
 * Runs on the manager's thread pool and connects the stored default device whatever address the
 * caller asked for. The requested address is kept only for the reply.
 */
package com.fenvetix.platform.device.lvxin.bluetooth;

import bluetooth.le.lib.out.TRBleCallback;

import com.fenvetix.platform.bean.Device;
import com.fenvetix.platform.dao.DeviceDao;

class ITRBleManangerImpl$ConnectDefaultDeviceTask implements Runnable {
    final ITRBleManangerImpl outer;
    final String address;
    final TRBleCallback callback;

    ITRBleManangerImpl$ConnectDefaultDeviceTask(ITRBleManangerImpl o, String address, TRBleCallback c) {
        this.outer = o;
        this.address = address;
        this.callback = c;
    }

    @Override
    public void run() {
        Device device = DeviceDao.getInstance().getDefaultDevice();
        if (device != null) {
            outer.deviceManager.connect(outer.context, device, new ITRBleManangerImpl$ConnectDefaultDeviceTask$ConnectHandler(this));
        } else {
            // When no default device is stored, failure code 1 is reported directly with a fixed
            // message, without trying to connect.
            callback.onResult(1, "无法找到设备");
        }
    }
}
