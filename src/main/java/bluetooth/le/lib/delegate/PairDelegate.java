/*
 * Defers a pairing request: it stores the address and callback, and when onResult gets true it
 * passes both to delegate.bleService.pair; on false nothing happens and the callback is never
 * invoked.
 */
package bluetooth.le.lib.delegate;

import bluetooth.le.lib.callback.BlePairCallback;

class PairDelegate implements ResultListener {
    final ServiceDelegate delegate;
    final String address;
    final BlePairCallback callback;

    PairDelegate(ServiceDelegate delegate, String address, BlePairCallback callback) {
        this.delegate = delegate;
        this.address = address;
        this.callback = callback;
    }

    @Override
    public final void onResult(Boolean result) {
        // Pairs only once the service is bound.
        if (result) {
            delegate.bleService.pair(address, this.callback);
        }
    }
}
