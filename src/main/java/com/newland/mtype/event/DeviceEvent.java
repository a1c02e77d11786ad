package com.newland.mtype.event;

/** Something a device reports without being asked. */
public interface DeviceEvent {
}
