package com.newland.me;

import com.newland.me.conn.DeviceConnManagerImpl;

public final class ConnUtils {

    private ConnUtils() {
    }

    /** The one connection manager of the app. */
    public static DeviceConnManager getDeviceManager() {
        return DeviceConnManagerImpl.getInstance();
    }
}
