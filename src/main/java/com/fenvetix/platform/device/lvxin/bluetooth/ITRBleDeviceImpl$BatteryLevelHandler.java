/*
 * Stores the result of a battery-level query in the owning device's shared deviceInfo. On an error
 * it clears the device's activated flag, so the next device-info read reports the device inactive.
 */
package com.fenvetix.platform.device.lvxin.bluetooth;

import com.fenvetix.library.util.LogUtil;
import com.fenvetix.platform.bean.Device;
import com.fenvetix.platform.device.ExecutingHandler;

class ITRBleDeviceImpl$BatteryLevelHandler extends ExecutingHandler {
    final ITRBleDeviceImpl outer;

    ITRBleDeviceImpl$BatteryLevelHandler(ITRBleDeviceImpl o) { this.outer = o; }

    @Override
    public final void onSuccess(Device device, Object result) {

        super.onSuccess(device, result);
        int battery = (Integer) result;
        // The byte cast keeps only the low 8 bits, so a reading of 100 stays 100 but 130 becomes
        // -126.
        outer.deviceInfo.Battery = (byte) battery;
    }

    @Override
    public final void onError(Exception e) {

        super.onError(e);
        outer.activated = false;
        new StringBuilder("").append(e.getMessage());
        LogUtil.out();
    }
}
