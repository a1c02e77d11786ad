package com.newland.me;

import android.content.Context;

import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.Device;
import com.newland.mtype.DeviceDriver;
import com.newland.mtype.conn.BluetoothConnectListener;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.DeviceEventListener;

import java.io.IOException;

/** Connects one device through a driver and keeps its connection state. */
public interface DeviceConnManager {

    enum DeviceConnState {
        NOT_INIT,
        DISCONNCECTED,
        CONNECTING,
        CONNECTED,
        DISCONNECTING
    }

    void init(Context context, DeviceDriver driver, DeviceConnParams connParams,
              DeviceEventListener<ConnectionCloseEvent> closeListener);

    void init(Context context, String driverClassName, DeviceConnParams connParams,
              DeviceEventListener<ConnectionCloseEvent> closeListener);

    void connect(BluetoothConnectListener listener) throws IOException;

    void disconnect();

    void destroy();

    DeviceConnState getDeviceConnState();

    Device getDevice();

    int getDriverMajorVersion();

    int getDriverMinorVersion();
}
