/*
 * Answers a balance reminder query with the Boolean the device returned, sent as a boolean plugin
 * result, or with the exception message on failure.
 */
package com.fenvetix.platform.cordovaplugin;

import com.fenvetix.core.cordova.cordova.CallbackContext;
import com.fenvetix.core.cordova.cordova.PluginResult;
import com.fenvetix.platform.bean.Device;
import com.fenvetix.platform.device.ExecutingHandler;

class CardWatchPlugin$IsBalanceRemindOpenHandler extends ExecutingHandler {
    final CardWatchPlugin plugin;
    final CallbackContext callback;

    CardWatchPlugin$IsBalanceRemindOpenHandler(CardWatchPlugin cardWatchPlugin, CallbackContext callbackContext) {
        this.plugin = cardWatchPlugin;
        this.callback = callbackContext;
    }

    @Override
    public final void onSuccess(Device device, Object result) {
        onSuccess(device, (Boolean) result);
    }

    private void onSuccess(Device device, Boolean bool) {
        super.onSuccess(device, bool);
        // The Boolean is unboxed and sent with status OK as a native boolean, so JavaScript
        // receives true or false rather than a string.
        this.callback.sendPluginResult(new PluginResult(PluginResult.Status.OK, bool.booleanValue()));
    }

    @Override
    public final void onError(Exception e) {
        super.onError(e);
        this.callback.error(e.getMessage());
    }
}
