package com.newland.mtypex;

import com.newland.mtype.Module;
import com.newland.mtypex.protocol.SerializablePackage;

import java.util.concurrent.TimeUnit;

/**
 * Base of the device modules: each request is sent through the device's protocol and its typed
 * response returned.
 */
public abstract class AbstractModule implements Module {

    private final DeviceProtocol protocol;

    protected AbstractModule(DeviceProtocol protocol) {
        this.protocol = protocol;
    }

    public Object execute(SerializablePackage request) {
        return execute(request, DeviceProtocol.DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
    }

    public Object execute(SerializablePackage request, long timeout, TimeUnit unit) {
        return protocol.execute(request, timeout, unit);
    }
}
