/*
 * Takes the reply to a command that LklOperation.prepareCommand sent and feeds it to the current
 * task in the BleTaskManager queue.
 */
package bluetooth.le.lib.connect;

import android.util.Log;

import bluetooth.le.lib.out.TRBleCallback;

class CommandCallback implements TRBleCallback<byte[]> {

    private final LklOperation operation;

    CommandCallback(LklOperation lklOperation) {
        operation = lklOperation;
    }

    @Override
    public void onResult(int resultCode, byte[] data) {
        onCommandResult(resultCode, data);
    }

    private void onCommandResult(int resultCode, byte[] result) {
        // cmdPending is the guard: a second reply, or one arriving after onTimeout cleared the
        // flag, is dropped.
        if (!operation.cmdPending) {
            return;
        }
        operation.cmdPending = false;
        if (operation.delegate.getCurrentTask() != null) {
            operation.delegate.getCurrentTask().onResultReceived();
            if (resultCode == 0) {
                Boolean ByteTrsResult = operation.delegate.getCurrentTask().handleResponse(result);
                // true from handleResponse means the task is done and the queue moves on; false
                // leaves the current task in place.
                if (ByteTrsResult) {
                    operation.delegate.cancelAndNext();
                }

            } else {
                // Any non-zero result code goes to the task's onFailure instead of handleResponse.
                operation.delegate.getCurrentTask().onFailure(resultCode, "失败");
            }
        } else {
            Log.e(LklOperation.TAG3, "current task is null,exit...");
            // A reply with no current task empties the whole queue.
            operation.delegate.clearAll();
        }
    }
}
