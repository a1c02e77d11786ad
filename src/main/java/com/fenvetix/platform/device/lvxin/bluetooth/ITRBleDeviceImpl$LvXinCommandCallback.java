/*
 * Passes the controller's reply to a raw command on to the caller's TRBleCallback. It first logs
 * the reply header as hex, then reports code 0 for success or 1 for failure together with the
 * header bytes. The data bytes are not passed on.
 */
package com.fenvetix.platform.device.lvxin.bluetooth;

import android.util.Log;

import bluetooth.le.lib.out.TRBleCallback;

import com.fenvetix.cswiper6.bluetooth.CSwiperController;
import com.newland.mtype.util.ISOUtils;

class ITRBleDeviceImpl$LvXinCommandCallback implements CSwiperController.LvXinCallBackInteface {
    final ITRBleDeviceImpl outer;
    final TRBleCallback callback;

    ITRBleDeviceImpl$LvXinCommandCallback(ITRBleDeviceImpl o, TRBleCallback c) {
        this.outer = o; this.callback = c;
    }

    @Override
    public final void onResult(final boolean success, final byte[] dataHead, final byte[] data) {
        Log.e("bluetooth.le.lib1------", "" + ((dataHead == null) ? "null" : (ISOUtils.hexString(dataHead))));
        // A null callback is tolerated here, and the reply is then only logged.
        if (null != callback) {
            callback.onResult(success ? 0 : 1, dataHead);
            Log.e("", "");
        }
    }
}
