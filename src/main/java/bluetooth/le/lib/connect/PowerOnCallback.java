/*
 * Result of the power-on that LklOperation.activateIfNeeded starts. Code 0 runs the next queued
 * task.
 */
package bluetooth.le.lib.connect;

import android.util.Log;

import bluetooth.le.lib.out.TRBleCallback;

class PowerOnCallback implements TRBleCallback<byte[]> {

    private final LklOperation operation;

    PowerOnCallback(LklOperation lklOperation) {
        operation = lklOperation;
    }

    @Override
    public void onResult(int resultCode, byte[] data) {
        onPowerOnResult(resultCode);
    }

    private void onPowerOnResult(int resultCode) {
        if (resultCode == 0) {
            operation.delegate.runNext();
        } else {
            // On failure, code 84 goes to the delegate's callback if set. SIM info and the queue
            // are cleared, and runNext is still called after clearing.
            Log.e(LklOperation.TAG3, "上电失败");
            if (operation.delegate != null) {
                if (operation.delegate.getCallback() != null) {
                    operation.delegate.getCallback().failed(84, "mt100上电失败");
                } else {
                    Log.e(LklOperation.TAG3, "bleDelegate getcall=null");
                }
                operation.connectionInfo.getSimInfo().clear();
                operation.delegate.clearAll();
                operation.delegate.runNext();
            } else {
                Log.e(LklOperation.TAG3, "bleDelegate = null");
            }
        }
    }
}
