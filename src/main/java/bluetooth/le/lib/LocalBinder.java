package bluetooth.le.lib;

import android.os.Binder;

/**
 * Binder handed to clients in the same process; it gives them the service itself.
 */
public class LocalBinder extends Binder {
    private final BLEService service;

    public LocalBinder(BLEService service) {
        this.service = service;
    }

    public BLEService getService() {
        return service;
    }
}
