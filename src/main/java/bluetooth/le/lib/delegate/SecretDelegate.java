/*
 * Defers a secret request: it keeps the address, the secret bytes and the callback, and on a true
 * result hands the same array reference to delegate.bleService.requestSecret; a false result drops
 * the request silently.
 */
package bluetooth.le.lib.delegate;

import bluetooth.le.lib.callback.BleSecretCallback;

class SecretDelegate implements ResultListener {
    final ServiceDelegate delegate;
    final String address;
    final byte[] secret;
    final BleSecretCallback callback;

    SecretDelegate(ServiceDelegate delegate, String address, byte[] secret, BleSecretCallback callback) {
        this.delegate = delegate;
        this.address = address;
        this.secret = secret;
        this.callback = callback;
    }

    @Override
    public final void onResult(Boolean result) {
        if (result) {
           delegate.bleService.requestSecret(this.address, this.secret, this.callback);
        }
    }
}
