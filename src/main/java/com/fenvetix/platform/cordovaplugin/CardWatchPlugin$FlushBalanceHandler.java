/*
 * Relays the Boolean result of a balance refresh to the JavaScript caller, or the exception
 * message on failure.
 */
package com.fenvetix.platform.cordovaplugin;

import com.fenvetix.core.cordova.cordova.CallbackContext;
import com.fenvetix.platform.bean.Device;
import com.fenvetix.platform.device.ExecutingHandler;

class CardWatchPlugin$FlushBalanceHandler extends ExecutingHandler {
    final CardWatchPlugin plugin;
    final CallbackContext callback;

    CardWatchPlugin$FlushBalanceHandler(CardWatchPlugin cardWatchPlugin, CallbackContext callbackContext) {
        this.plugin = cardWatchPlugin;
        this.callback = callbackContext;
    }

    @Override
    public final void onSuccess(Device device, Object result) {
        onSuccess(device, (Boolean) result);
    }

    private void onSuccess(Device device, Boolean bool) {
        super.onSuccess(device, bool);
        // The value goes back as the string "true" or "false" in a success message, not as a
        // boolean plugin result like the query handlers send.
        this.callback.success(bool.toString());
    }

    @Override
    public final void onError(Exception e) {
        super.onError(e);
        this.callback.error(e.getMessage());
    }
}
