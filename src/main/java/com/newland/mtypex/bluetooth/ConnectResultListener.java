package com.newland.mtypex.bluetooth;

/** Result of opening the link: reason 1 connected, 0 error, 2 lost, 5 timeout. */
public interface ConnectResultListener {

    void onConnectResult(boolean result, int reason);
}
