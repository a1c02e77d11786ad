/*
 * Implements the ITRBleMananger interface on top of the single default device stored by DeviceDao.
 * Scanning reports only that device. Connecting is handed to a background task unless DeviceManger
 * already shows a later connection state. getConnectedDevice builds one ITRBleDeviceImpl on first
 * use, and disconnect discards it. No Bluetooth scan or lookup by address takes place; the address
 * arguments are only logged or echoed back.
 */
package com.fenvetix.platform.device.lvxin.bluetooth;

import android.content.Context;
import android.util.Log;

import bluetooth.le.lib.out.ITRBleDevice;
import bluetooth.le.lib.out.ITRBleMananger;
import bluetooth.le.lib.out.TRBleCallback;
import bluetooth.le.lib.out.TRBleScanCallback;

import com.fenvetix.library.util.LogUtil;
import com.fenvetix.platform.bean.Device;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.dao.DeviceDao;
import com.fenvetix.platform.device.DeviceManger;
import com.fenvetix.platform.device.DeviceManger.DeviceConnectState;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ITRBleManangerImpl extends ITRBleMananger {
    public Context context;

    DeviceManger deviceManager = DeviceManger.getInstance();
    private ExecutorService executor;

    private ITRBleDevice connectedDevice;

    public ITRBleManangerImpl() {
        super();
        // A cached pool, so each connect request may start a new thread or reuse an idle one.
        this.executor = Executors.newCachedThreadPool();
        context = ApplicationEx.getInstance();
    }

    @Override
    public void startScan(TRBleScanCallback callback) {

        Device device = DeviceDao.getInstance().getDefaultDevice();
        if (device != null) {
            callback.foundDevice(device.getAddress(), device.getName(), 90);
        }
    }

    @Override
    public void stopScan() {
    }

    @Override
    public void connect(final String address, final TRBleCallback<String> callback) {
        Log.e("", address);
        if (null == callback) {
            Log.e("-----connect的传入callback为null：", address);
        }

        // Only these four states start a connection attempt. Any other state is treated as already
        // connected and is reported as success with the address that was given.
        if (deviceManager.connectState == DeviceConnectState.STATE_NONE
                || deviceManager.connectState == DeviceConnectState.STATE_SEARCH
                || deviceManager.connectState == DeviceConnectState.STATE_SEARCH_DONE
                || deviceManager.connectState == DeviceConnectState.STATE_CONNECTING) {
            executor.execute(new ITRBleManangerImpl$ConnectDefaultDeviceTask(this, address, callback));
        } else {
            callback.onResult(0, address);
        }
    }

    @Override
    public void disconnect(String address) {
        // Drops only the cached wrapper and leaves the underlying connection as it is. The next
        // getConnectedDevice call builds a fresh wrapper.
        connectedDevice = null;
    }

    @Override
    public ITRBleDevice getConnectedDevice(String address) {
        if (connectedDevice == null) {
            // A new wrapper reads DeviceManger's current device and starts a battery query in its
            // constructor.
            connectedDevice = new ITRBleDeviceImpl();
        }
        new StringBuilder().append(this.getClass().getSimpleName()).append("类getConnectedDevice方法执行了");
        LogUtil.out();
        return connectedDevice;
    }

}
