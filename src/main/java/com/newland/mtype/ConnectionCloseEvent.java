package com.newland.mtype;

import com.newland.mtype.event.DeviceEvent;

/**
 * The link to the device was closed, by the user (success) or by a failure.
 */
public class ConnectionCloseEvent implements DeviceEvent {

    private final boolean success;
    private final Exception exception;

    public ConnectionCloseEvent(boolean success, Exception exception) {
        this.success = success;
        this.exception = exception;
    }

    public boolean isSuccess() {
        return success;
    }

    public Exception getException() {
        return exception;
    }
}
