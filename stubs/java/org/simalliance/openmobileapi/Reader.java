/*
 * STAND-IN for the SIMalliance OMAPI Reader: hands on to android.se.omapi.Reader (see SEService).
 */
package org.simalliance.openmobileapi;

import java.io.IOException;
import java.io.UncheckedIOException;

public class Reader {

    private final android.se.omapi.Reader reader;

    Reader(android.se.omapi.Reader reader) {
        this.reader = reader;
    }

    public Session openSession() {
        try {
            return new Session(reader.openSession());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
