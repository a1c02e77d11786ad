/*
 * Result of DeactivateTask's power-off request: code 0 is logged, and any other code is ignored.
 */
package bluetooth.le.lib.connect;

import android.util.Log;

import bluetooth.le.lib.out.TRBleCallback;

class PowerOffCallback implements TRBleCallback {

    private final DeactivateTask task;

    PowerOffCallback(DeactivateTask deactivateTask) {
        task = deactivateTask;
    }

    @Override
    public void onResult(int reuslt, Object data) {

        logPowerOffResult(reuslt);
    }

    private static void logPowerOffResult(int resultCode) {
        if (resultCode == 0) {
            Log.e(LklOperation.TAG3, "下电完成");
        }
    }
}
