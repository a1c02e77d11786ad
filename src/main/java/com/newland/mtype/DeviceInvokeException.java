package com.newland.mtype;

/**
 * A command that the device answered with an error code, or that the phone refused to send.
 */
public class DeviceInvokeException extends RuntimeException {

    private final String nativeCode;

    public DeviceInvokeException(String message) {
        this(null, message);
    }

    public DeviceInvokeException(String nativeCode, String message) {
        super(message);
        this.nativeCode = nativeCode;
    }

    /** The device's two-character answer code, such as "01"; null when the phone raised it. */
    public String getNativeCode() {
        return nativeCode;
    }
}
