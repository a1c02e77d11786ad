package com.newland.mtype.module.common.manage;

public enum DeviceBehavior {
    CLOSE,
    SLEEP,
    REBOOT
}
