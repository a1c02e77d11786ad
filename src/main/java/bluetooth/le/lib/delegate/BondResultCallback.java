/*
 * Receives one bond outcome from BondThread: true when bonded, false otherwise.
 */
package bluetooth.le.lib.delegate;

public interface BondResultCallback {

	void onResult(Boolean result);
}
