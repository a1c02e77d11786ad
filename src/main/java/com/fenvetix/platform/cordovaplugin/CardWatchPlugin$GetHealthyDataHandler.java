/*
 * Serializes the HealthyData read from the device with toJson and returns it to the JavaScript
 * caller. Both device errors and serialization errors end as an error message.
 */
package com.fenvetix.platform.cordovaplugin;

import com.fenvetix.core.cordova.cordova.CallbackContext;
import com.fenvetix.platform.bean.Device;
import com.fenvetix.platform.device.ExecutingHandler;
import com.fenvetix.platform.device.entity.HealthyData;

import org.json.JSONException;

class CardWatchPlugin$GetHealthyDataHandler extends ExecutingHandler {
    final CardWatchPlugin plugin;
    final CallbackContext callback;

    CardWatchPlugin$GetHealthyDataHandler(CardWatchPlugin cardWatchPlugin, CallbackContext callbackContext) {
        this.plugin = cardWatchPlugin;
        this.callback = callbackContext;
    }

    @Override
    public final void onSuccess(Device device, Object result) {
        onSuccess(device, (HealthyData) result);
    }

    private void onSuccess(Device device, HealthyData healthyData) {
        super.onSuccess(device, healthyData);
        try {
            this.callback.success(healthyData.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
            // Falling back to onError means the base handler sees both onSuccess and onError for
            // this request, while the caller receives just the error.
            onError(e);
        }
    }

    @Override
    public final void onError(Exception e) {
        super.onError(e);
        this.callback.error(e.getMessage());
    }
}
