/*
 * Declares the callback for a pair task: pair delivers an operation code, device and SIM details,
 * and a caller-defined tag.
 */
package bluetooth.le.lib.callback;

import bluetooth.le.lib.bean.DeviceInfo;
import bluetooth.le.lib.bean.SimInfo;

public abstract class BlePairCallback extends BleBaseCallback {
    public abstract void pair(int operation, DeviceInfo deviceInfo, SimInfo simInfo, Object tag);

    /**
     * The canonical class name is the same for every subclass, so all pair callbacks share one
     * tag.
     */
    public String getTag() {
        return BlePairCallback.class.getCanonicalName();
    }
}
