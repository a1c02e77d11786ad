package com.newland.mtype.log;

public final class DeviceLoggerFactory {

    private DeviceLoggerFactory() {
    }

    public static DeviceLogger getLogger(Class<?> owner) {
        return new DeviceLogger(owner.getSimpleName());
    }
}
