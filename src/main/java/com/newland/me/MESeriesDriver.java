package com.newland.me;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.Device;
import com.newland.mtype.DeviceDriver;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtypex.bluetooth.BlueToothBLEConnParams;
import com.newland.mtypex.bluetooth.ConnectResultListener;

/**
 * Driver of the ME-series devices over Bluetooth LE (see {@link BleDeviceProtocol} for the
 * service and the frames).
 */
public class MESeriesDriver implements DeviceDriver {

    /** Seconds allowed for the link to come up and its services to be found. */
    static final int CONNECT_TIMEOUT_SECONDS = 10;

    public MESeriesDriver() {
    }

    @Override
    public Device connect(Context context, DeviceConnParams params,
                          DeviceEventListener<ConnectionCloseEvent> closeListener,
                          ConnectResultListener resultListener) {
        if (!(params instanceof BlueToothBLEConnParams)) {
            throw new DeviceRTException(-101, "not supported connection params: " + params);
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            resultListener.onConnectResult(false, 0);
            throw new DeviceRTException(-101, "no Bluetooth adapter");
        }
        BluetoothDevice remote = adapter.getRemoteDevice(((BlueToothBLEConnParams) params).getMac());
        BleDeviceProtocol protocol = new BleDeviceProtocol(closeListener, resultListener);
        protocol.open(context, remote, CONNECT_TIMEOUT_SECONDS);
        return new MEDevice(protocol);
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }
}
