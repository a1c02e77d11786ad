/*
 * Passes the JSON object produced by a card information query straight back to the JavaScript
 * caller, or the exception message on failure.
 */
package com.fenvetix.platform.cordovaplugin;

import com.fenvetix.core.cordova.cordova.CallbackContext;
import com.fenvetix.platform.bean.Device;
import com.fenvetix.platform.device.ExecutingHandler;

import org.json.JSONObject;

class CardWatchPlugin$GetCardInfoHandler extends ExecutingHandler {
    final CardWatchPlugin plugin;
    final CallbackContext callback;

    CardWatchPlugin$GetCardInfoHandler(CardWatchPlugin cardWatchPlugin, CallbackContext callbackContext) {
        this.plugin = cardWatchPlugin;
        this.callback = callbackContext;
    }

    @Override
    public final void onSuccess(Device device, Object result) {
        // A result that is not a JSONObject fails this cast before either the base handler or the
        // callback is reached.
        onSuccess(device, (JSONObject) result);
    }

    private void onSuccess(Device device, JSONObject json) {
        super.onSuccess(device, json);
        this.callback.success(json);
    }

    @Override
    public final void onError(Exception e) {
        super.onError(e);
        this.callback.error(e.getMessage());
    }
}
