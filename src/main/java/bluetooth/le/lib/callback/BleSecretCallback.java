/*
 * Declares the callback for a secret task, which reports only an operation code.
 */
package bluetooth.le.lib.callback;

public abstract class BleSecretCallback extends BleBaseCallback {

    public abstract void secret(int operation);
    public String getTag() {
        return BleSecretCallback.class.getCanonicalName();
    }
}
