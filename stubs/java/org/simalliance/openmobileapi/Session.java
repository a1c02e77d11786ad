/*
 * STAND-IN for the SIMalliance OMAPI Session: hands on to android.se.omapi.Session (see SEService).
 */
package org.simalliance.openmobileapi;

import java.io.IOException;
import java.io.UncheckedIOException;

public class Session {

    private final android.se.omapi.Session session;

    Session(android.se.omapi.Session session) {
        this.session = session;
    }

    /** Null when the secure element has no basic channel free. */
    public Channel openBasicChannel(byte[] aid) {
        try {
            return Channel.of(session.openBasicChannel(aid));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Null when the secure element has no logical channel free. */
    public Channel openLogicalChannel(byte[] aid) {
        try {
            return Channel.of(session.openLogicalChannel(aid));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void close() {
        session.close();
    }

    public boolean isClosed() {
        return session.isClosed();
    }
}
