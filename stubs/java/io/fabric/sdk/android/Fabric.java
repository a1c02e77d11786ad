/*
 * Stand-in for the Fabric SDK (crash reporting host), which no registry serves: it keeps the kits
 * it is started with and sends nothing anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Fabric {
    private static Fabric instance;

    final Context context;
    final boolean debuggable;
    final List<Kit> kits;

    Fabric(Builder builder) {
        this.context = builder.context;
        this.debuggable = builder.debuggable;
        this.kits = builder.kits;
    }

    /** Starts the kits; the first call wins. */
    public static synchronized Fabric with(Fabric fabric) {
        if (instance == null) {
            instance = fabric;
        }
        return instance;
    }

    public static synchronized boolean isInitialized() {
        return instance != null;
    }

    /** The base of the services Fabric starts. */
    public abstract static class Kit {
    }

    public static class Builder {
        private final Context context;
        private boolean debuggable;
        private final List<Kit> kits = new ArrayList<Kit>();

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder debuggable() {
            this.debuggable = true;
            return this;
        }

        public Builder kits(Kit... kits) {
            this.kits.addAll(Arrays.asList(kits));
            return this;
        }

        public Fabric build() {
            return new Fabric(this);
        }
    }
}
