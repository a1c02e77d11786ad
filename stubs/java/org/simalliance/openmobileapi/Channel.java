/*
 * STAND-IN for the SIMalliance OMAPI Channel: hands on to android.se.omapi.Channel (see SEService).
 */
package org.simalliance.openmobileapi;

import java.io.IOException;
import java.io.UncheckedIOException;

public class Channel {

    private final android.se.omapi.Channel channel;

    private Channel(android.se.omapi.Channel channel) {
        this.channel = channel;
    }

    static Channel of(android.se.omapi.Channel channel) {
        return channel == null ? null : new Channel(channel);
    }

    public void close() {
        channel.close();
    }

    public boolean isClosed() {
        return !channel.isOpen();
    }

    public byte[] transmit(byte[] command) {
        try {
            return channel.transmit(command);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public byte[] getSelectResponse() {
        return channel.getSelectResponse();
    }
}
