package bluetooth.le.lib.connect;

/**
 * Told by the box's state holder when the SIM info has been loaded.
 */
public interface DeviceEventListener {
    void onSimLoaded();
}
