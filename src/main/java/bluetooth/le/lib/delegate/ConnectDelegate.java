package bluetooth.le.lib.delegate;

class ConnectDelegate implements ResultListener {
    final ServiceDelegate delegate;
    final String address;

    ConnectDelegate(ServiceDelegate delegate, String address) {
        this.delegate = delegate;
        this.address = address;
    }

    @Override
    public final void onResult(Boolean result) {
        // Logs the box out once the service is bound; a null result throws when unboxed.
        if (result) {
            delegate.bleService.disconnect(this.address);
        }
    }
}
