/*
 * Listener whose single method receives two strings and an int.
 */
package bluetooth.le.lib.out;

public interface TRBleScanCallback {
    void foundDevice(String str, String str2, int i);
}
