package com.newland.mtype.conn;

/** Describes the link a driver opens to a device. */
public interface DeviceConnParams {
}
