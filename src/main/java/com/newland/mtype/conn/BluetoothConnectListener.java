package com.newland.mtype.conn;

/**
 * Result of a Bluetooth connection. Codes: 0 error, 1 connected, 2 lost, 5 timeout.
 */
public interface BluetoothConnectListener {

    void isConnected(boolean connected, int code);
}
