/*
 * STAND-IN for the SIMalliance Open Mobile API add-on (org.simalliance.openmobileapi), which no
 * registry serves: the members the tree calls, handing on to the platform's android.se.omapi.
 * Methods declare no IOException (the callers do not catch it); I/O errors come as
 * UncheckedIOException.
 */
package org.simalliance.openmobileapi;

import android.content.Context;

import java.util.concurrent.Executor;

public class SEService {

    /** Told when the service is bound. */
    public interface CallBack {
        void serviceConnected(SEService service);
    }

    private final android.se.omapi.SEService service;

    public SEService(Context context, final CallBack listener) {
        Executor direct = Runnable::run;
        final SEService[] self = {null};
        this.service = new android.se.omapi.SEService(context, direct, () -> {
            if (listener != null) {
                listener.serviceConnected(self[0]);
            }
        });
        self[0] = this;
    }

    public boolean isConnected() {
        return service.isConnected();
    }

    public Reader[] getReaders() {
        android.se.omapi.Reader[] readers = service.getReaders();
        Reader[] out = new Reader[readers.length];
        for (int i = 0; i < readers.length; i++) {
            out[i] = new Reader(readers[i]);
        }
        return out;
    }
}
