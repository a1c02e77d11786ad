/*
 * Reports the result of connecting the default device back to the connect caller. Success gives
 * code 0 with an address, an error gives code 1 with the message, and a failure gives code 2 with
 * the message.
 */
package com.fenvetix.platform.device.lvxin.bluetooth;

import android.util.Log;

import com.fenvetix.library.util.StringUtil;
import com.fenvetix.platform.bean.Device;
import com.fenvetix.platform.device.ExecutingHandler;

class ITRBleManangerImpl$ConnectDefaultDeviceTask$ConnectHandler extends ExecutingHandler {
    final ITRBleManangerImpl$ConnectDefaultDeviceTask parent;

    ITRBleManangerImpl$ConnectDefaultDeviceTask$ConnectHandler(ITRBleManangerImpl$ConnectDefaultDeviceTask o) { this.parent = o; }

    @Override
    public final void onSuccess(Device device, Object result) {
        super.onSuccess(device, result);
        String addr = parent.address;
        if (null != parent.callback) {
            // When connect was called with a blank address, the connected device's own address is
            // returned instead.
            if (StringUtil.isBlank(addr)) {
                addr = device.getAddress();
            }
            Log.e("", addr);
            parent.callback.onResult(0, addr);
        }
    }

    @Override
    public final void onError(Exception e) {
        super.onError(e);
        if (null != parent.callback) {
            // A null exception produces an empty message.
            parent.callback.onResult(1, null == e ? "" : e.getMessage());
        }
    }

    @Override
    public final void onFailure(Exception e) {
        super.onFailure(e);
        // This path has no null check, so it requires both a callback and an exception.
        parent.callback.onResult(2, e.getMessage());
    }
}
