/*
 * Declares the callback for an auth task: the result arrives through auth with an operation code,
 * data bytes and a guid.
 */
package bluetooth.le.lib.callback;

public abstract class BleAuthCallback extends BleBaseCallback {
    public abstract void auth(int operation, byte[] data, String guid);

    public String getTag() {
        return BleAuthCallback.class.getCanonicalName();
    }
}
