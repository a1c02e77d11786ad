/*
 * Reports the outcome of saving health settings on the device as a bare plugin status.
 */
package com.fenvetix.platform.cordovaplugin;

import com.fenvetix.core.cordova.cordova.CallbackContext;
import com.fenvetix.core.cordova.cordova.PluginResult;
import com.fenvetix.platform.bean.Device;
import com.fenvetix.platform.device.ExecutingHandler;

class CardWatchPlugin$SetHealthyDataHandler extends ExecutingHandler {
    final CardWatchPlugin plugin;
    final CallbackContext callback;

    CardWatchPlugin$SetHealthyDataHandler(CardWatchPlugin cardWatchPlugin, CallbackContext callbackContext) {
        this.plugin = cardWatchPlugin;
        this.callback = callbackContext;
    }

    @Override
    public final void onSuccess(Device device, Object result) {
        onSuccess(device, (Boolean) result);
    }

    private void onSuccess(Device device, Boolean bool) {
        super.onSuccess(device, bool);
        // Success is an OK result with no payload.
        this.callback.sendPluginResult(new PluginResult(PluginResult.Status.OK));
    }

    @Override
    public final void onError(Exception e) {
        super.onError(e);
        // Unlike most handlers here, failure is sent as an ERROR status without the exception
        // message, so JavaScript receives no error text.
        this.callback.sendPluginResult(new PluginResult(PluginResult.Status.ERROR));
    }
}
