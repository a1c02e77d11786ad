package com.newland.mtypex;

import com.newland.mtype.DeviceInvokeException;
import com.newland.mtype.ProcessTimeoutException;
import com.newland.mtypex.codec.PackageSerializer;
import com.newland.mtypex.protocol.AbstractPackageSerializer;
import com.newland.mtypex.protocol.SerializablePackage;
import com.newland.mtypex.protocol.descriptor.PackageDescriptor;

import java.util.concurrent.TimeUnit;

/**
 * Holds the package serializer and the transport of a device: a request goes out as its command
 * code and serialized fields, and the reply's fields come back as the request's response class.
 */
public abstract class DeviceProtocol {

    /** Seconds the device is given to answer a command sent without a timeout of its own. */
    public static final int DEFAULT_TIMEOUT_SECONDS = 6;

    private final AbstractPackageSerializer serializer = new PackageSerializer();

    /**
     * Sends one command and returns the reply's payload (the fields after the answer code).
     *
     * @throws DeviceInvokeException   the device answered an error code
     * @throws ProcessTimeoutException the device did not answer in time
     */
    protected abstract byte[] transmit(byte[] code, byte[] payload, long timeout, TimeUnit unit);

    public Object execute(SerializablePackage request, long timeout, TimeUnit unit) {
        PackageDescriptor descriptor = PackageDescriptor.of(request.getClass());
        byte[] payload = serializer.pack(descriptor, request);
        byte[] answer = transmit(descriptor.getCode(), payload, timeout, unit);
        return serializer.unpack(descriptor.getResponseClass(), answer);
    }
}
