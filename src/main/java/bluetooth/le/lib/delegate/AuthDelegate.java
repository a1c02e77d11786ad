/*
 * Holds an authentication request (address, key, data, callback) until a boolean result arrives,
 * then forwards it unchanged to delegate.bleService.requestAuth; a false result drops the request
 * and the callback is never called.
 */
package bluetooth.le.lib.delegate;

import bluetooth.le.lib.callback.BleAuthCallback;

class AuthDelegate implements ResultListener {
    final ServiceDelegate delegate;
    final String address;
    final byte[] key;
    final byte[] data;
    final BleAuthCallback callback;

    AuthDelegate(ServiceDelegate delegate, String address, byte[] key, byte[] data, BleAuthCallback callback) {
        this.delegate = delegate;
        this.address = address;
        this.key = key;
        this.data = data;
        this.callback = callback;
    }

    @Override
    public final void onResult(Boolean result) {
        if (result) {
            delegate.bleService.requestAuth(this.address, this.key, this.data, this.callback);
        }
    }
}
