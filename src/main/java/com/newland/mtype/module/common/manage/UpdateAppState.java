package com.newland.mtype.module.common.manage;

/** Phase of an application or firmware update, as sent to and echoed by the device. */
public enum UpdateAppState {
    START,
    TRANSFER,
    FINISH
}
