package com.newland.mtype;

import android.content.Context;

import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtypex.bluetooth.ConnectResultListener;

/**
 * Opens a device over a link described by its connection parameters.
 */
public interface DeviceDriver {

    /**
     * Connects and returns the device; the result is also reported to resultListener, and a later
     * loss of the link to closeListener.
     */
    Device connect(Context context, DeviceConnParams params,
                   DeviceEventListener<ConnectionCloseEvent> closeListener,
                   ConnectResultListener resultListener);

    int getMajorVersion();

    int getMinorVersion();
}
