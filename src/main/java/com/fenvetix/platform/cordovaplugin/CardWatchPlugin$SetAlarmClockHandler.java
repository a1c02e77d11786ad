/*
 * Completes a request that writes alarm clocks to the device, sending an empty success or the
 * exception message back to JavaScript.
 */
package com.fenvetix.platform.cordovaplugin;

import com.fenvetix.core.cordova.cordova.CallbackContext;
import com.fenvetix.platform.bean.Device;
import com.fenvetix.platform.device.ExecutingHandler;

class CardWatchPlugin$SetAlarmClockHandler extends ExecutingHandler {
    final CardWatchPlugin plugin;
    final CallbackContext callback;

    CardWatchPlugin$SetAlarmClockHandler(CardWatchPlugin cardWatchPlugin, CallbackContext callbackContext) {
        this.plugin = cardWatchPlugin;
        this.callback = callbackContext;
    }

    @Override
    public final void onSuccess(Device device, Object result) {
        onSuccess(device, (Boolean) result);
    }

    private void onSuccess(Device device, Boolean bool) {
        super.onSuccess(device, bool);
        // The caller learns only that the save finished; the Boolean result is seen only by the
        // base handler.
        this.callback.success();
    }

    @Override
    public final void onError(Exception e) {
        super.onError(e);
        this.callback.error(e.getMessage());
    }
}
