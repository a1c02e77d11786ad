/*
 * Abstract per-device contract whose operations report back asynchronously through TRBleCallback
 * with an int and a typed payload.
 */
package bluetooth.le.lib.out;

public abstract class ITRBleDevice {

    public abstract void active(int i, TRBleCallback<byte[]> tRBleCallback);

    public abstract void deactive(TRBleCallback<String> tRBleCallback);

    public abstract TRBleDeviceInfo getDeviceInfo();

    public abstract void onCMD(byte[] bArr, int i, TRBleCallback<byte[]> tRBleCallback);
}
