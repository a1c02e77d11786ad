/*
 * Delivers the Boolean state returned for a notification query to JavaScript as a boolean plugin
 * result, or the exception message if the query failed.
 */
package com.fenvetix.platform.cordovaplugin;

import com.fenvetix.core.cordova.cordova.CallbackContext;
import com.fenvetix.core.cordova.cordova.PluginResult;
import com.fenvetix.platform.bean.Device;
import com.fenvetix.platform.device.ExecutingHandler;

class CardWatchPlugin$IsNotificationOpenHandler extends ExecutingHandler {
    final CardWatchPlugin plugin;
    final CallbackContext callback;

    CardWatchPlugin$IsNotificationOpenHandler(CardWatchPlugin cardWatchPlugin, CallbackContext callbackContext) {
        this.plugin = cardWatchPlugin;
        this.callback = callbackContext;
    }

    @Override
    public final void onSuccess(Device device, Object result) {
        onSuccess(device, (Boolean) result);
    }

    private void onSuccess(Device device, Boolean bool) {
        super.onSuccess(device, bool);
        // The base handler is notified first; JavaScript then receives the unboxed value as a
        // native boolean with status OK.
        this.callback.sendPluginResult(new PluginResult(PluginResult.Status.OK, bool.booleanValue()));
    }

    @Override
    public final void onError(Exception e) {
        super.onError(e);
        this.callback.error(e.getMessage());
    }
}
