/*
 * Listener with one method for a link coming up and one for it going down.
 */
package bluetooth.le.lib.callback;

public interface BleConnectCallback {
    public void connect();
    public void disconnect();
}
