package com.newland.mtypex.bluetooth;

import com.newland.mtype.conn.DeviceConnParams;

/** A Bluetooth LE link to the device with the given MAC address. */
public class BlueToothBLEConnParams implements DeviceConnParams {

    private final String mac;

    public BlueToothBLEConnParams(String mac) {
        this.mac = mac;
    }

    public String getMac() {
        return mac;
    }
}
