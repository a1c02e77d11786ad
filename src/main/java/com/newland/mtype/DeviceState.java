package com.newland.mtype;

/** Working state reported in the device information. */
public enum DeviceState {
    NORMAL,
    ABNORMAL
}
