/*
 * Defers a SIM read: it keeps the address and callback, and when onResult receives true it calls
 * delegate.bleService.requestSim with them; on false the callback is never called from this path.
 */
package bluetooth.le.lib.delegate;

import bluetooth.le.lib.callback.BleSimCallback;

class SimDelegate implements ResultListener {
    final ServiceDelegate delegate;
    final String address;
    final BleSimCallback callback;

    SimDelegate(ServiceDelegate delegate, String address, BleSimCallback callback) {
        this.delegate = delegate;
        this.address = address;
        this.callback = callback;
    }

    @Override
    public final void onResult(Boolean result) {
        // Reads the SIM only once the service is bound.
        if (result) {
            delegate.bleService.requestSim(this.address, this.callback);
        }
    }
}
