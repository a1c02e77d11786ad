/*
 * Handles the controller's reply to a power-on request by passing the result to the caller as code
 * 0 or 1 with the header bytes. On success it also marks the owning device activated, which
 * getDeviceInfo then reports as isActive.
 */
package com.fenvetix.platform.device.lvxin.bluetooth;

import bluetooth.le.lib.out.TRBleCallback;

import com.fenvetix.cswiper6.bluetooth.CSwiperController;
import com.fenvetix.library.util.LogUtil;
import com.newland.mtype.util.ISOUtils;

class ITRBleDeviceImpl$PowerOnCallback implements CSwiperController.LvXinCallBackInteface {
    final ITRBleDeviceImpl outer;
    final TRBleCallback callback;

    ITRBleDeviceImpl$PowerOnCallback(ITRBleDeviceImpl o, TRBleCallback c) { this.outer = o; this.callback = c; }

    @Override
    public final void onResult(final boolean success, final byte[] dataHead, final byte[] data) {
        if (success) {
            // Unlike the command callback, this class calls callback without a null check, so
            // callback must be non-null.
            callback.onResult(0, dataHead);
            outer.activated = true;
        } else {
            callback.onResult(1, dataHead);
        }
        new StringBuilder("").append(success).append(":dataLen:")
                .append((data == null) ? "null" : (ISOUtils.hexString(data)));
        LogUtil.out();
    }
}
