/*
 * Declares the callback for a SIM read task: simComple receives an operation code and the SIM
 * info; BleConnection passes 0 when the info is available.
 */
package bluetooth.le.lib.callback;

import bluetooth.le.lib.bean.SimInfo;

public abstract class BleSimCallback extends BleBaseCallback {
    public abstract void simComple(int operation, SimInfo simInfo);

    public String getTag() {
        return BleSimCallback.class.getCanonicalName();
    }
}
