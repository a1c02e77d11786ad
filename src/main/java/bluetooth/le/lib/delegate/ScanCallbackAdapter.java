/*
 * Deferred scan request: once the service bind reports true, it starts a scan on the bound service
 * with the stored callback; a false result starts nothing.
 */
package bluetooth.le.lib.delegate;

import bluetooth.le.lib.out.TRBleScanCallback;

/**
 * The Class ScanCallbackAdapter.
 */
class ScanCallbackAdapter implements ResultListener {
    final ServiceDelegate delegate;
    final TRBleScanCallback callback;

    ScanCallbackAdapter(ServiceDelegate delegate, TRBleScanCallback _callback) {

        this.delegate = delegate;
        this.callback = _callback;
    }

    @Override
    public final void onResult(Boolean status) {
        if (status) {
            delegate.bleService.startScan(callback);
        }
    }
}
