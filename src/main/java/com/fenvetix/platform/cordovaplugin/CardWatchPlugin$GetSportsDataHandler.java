/*
 * Serializes the SportsData read from the device with toJson and hands it to the JavaScript
 * caller. Failures from the device or from serialization are reported as an error message.
 */
package com.fenvetix.platform.cordovaplugin;

import com.fenvetix.core.cordova.cordova.CallbackContext;
import com.fenvetix.platform.bean.Device;
import com.fenvetix.platform.device.ExecutingHandler;
import com.fenvetix.platform.device.entity.SportsData;

import org.json.JSONException;

class CardWatchPlugin$GetSportsDataHandler extends ExecutingHandler {
    final CardWatchPlugin plugin;
    final CallbackContext callback;

    CardWatchPlugin$GetSportsDataHandler(CardWatchPlugin cardWatchPlugin, CallbackContext callbackContext) {
        this.plugin = cardWatchPlugin;
        this.callback = callbackContext;
    }

    @Override
    public final void onSuccess(Device device, Object result) {
        onSuccess(device, (SportsData) result);
    }

    private void onSuccess(Device device, SportsData sportsData) {
        super.onSuccess(device, sportsData);
        try {
            this.callback.success(sportsData.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSONException here is turned into an error reply, after the base onSuccess has
            // already been called for the same request.
            onError(e);
        }
    }

    @Override
    public final void onError(Exception e) {
        super.onError(e);
        this.callback.error(e.getMessage());
    }
}
