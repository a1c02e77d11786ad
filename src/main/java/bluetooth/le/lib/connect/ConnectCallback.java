/*
 * Handles the result of manager.connect from LklOperation.connectDevice. Code 0 sets state 3 and
 * goes on to activateIfNeeded, which powers the device on or runs the next task; any other code
 * sets state 0.
 */
package bluetooth.le.lib.connect;

import android.util.Log;

import bluetooth.le.lib.out.TRBleCallback;

class ConnectCallback implements TRBleCallback {

    private final LklOperation operation;

    ConnectCallback(LklOperation lklOperation) {
        operation = lklOperation;
    }

    @Override
    public void onResult(int resultCode, Object data) {
        onConnectResult(resultCode);
    }

    private void onConnectResult(int resultCode) {
        if (resultCode == 0) {
            operation.setState(3);
            operation.activateIfNeeded();
        } else {
            Log.e(LklOperation.TAG3, "device is disconnected");
            operation.setState(0);
        }
    }
}
