/*
 * Runnable that LklOperation.onTimeout starts on its own thread to ask the connected device to
 * power off. It does nothing if the manager has no device for the address; the result is only
 * logged by PowerOffCallback.
 */
package bluetooth.le.lib.connect;

import bluetooth.le.lib.out.ITRBleDevice;

class DeactivateTask implements Runnable {
    private final LklOperation operation;

    DeactivateTask(LklOperation lklOperation) {
        operation = lklOperation;
    }

    @Override
    public void run() {
        ITRBleDevice connectedDevice = operation.manager.getConnectedDevice(operation.macAddress);
        if (connectedDevice != null) {
            connectedDevice.deactive(new PowerOffCallback(this));
        }
    }

}
