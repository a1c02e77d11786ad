/*
 * Abstract manager contract for scanning, connecting and disconnecting by a string identifier, and
 * for looking up a connected device; results arrive through callbacks.
 */
package bluetooth.le.lib.out;

public abstract class ITRBleMananger {
    /**
     * Status code constants; success is zero.
     */
    public static final int STATUS_FAILED = 1;
    public static final int STATUS_OVERTIME = 2;
    public static final int STATUS_SUCCESS = 0;

    public abstract void connect(String str, TRBleCallback<String> tRBleCallback);

    public abstract void disconnect(String str);

    public abstract ITRBleDevice getConnectedDevice(String str);

    public abstract void startScan(TRBleScanCallback tRBleScanCallback);

    public abstract void stopScan();
}
