/*
 * Converts the alarm clock list returned by a device query into a JSON array for the JavaScript
 * caller, and reports failures by their message.
 */
package com.fenvetix.platform.cordovaplugin;

import com.fenvetix.core.cordova.cordova.CallbackContext;
import com.fenvetix.platform.bean.Device;
import com.fenvetix.platform.device.ExecutingHandler;
import com.fenvetix.platform.device.entity.AlarmClockRecord;

import java.util.List;

import org.json.JSONException;

class CardWatchPlugin$GetAlarmClockHandler extends ExecutingHandler {
    final CardWatchPlugin plugin;
    final CallbackContext callback;

    CardWatchPlugin$GetAlarmClockHandler(CardWatchPlugin cardWatchPlugin, CallbackContext callbackContext) {
        this.plugin = cardWatchPlugin;
        this.callback = callbackContext;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onSuccess(Device device, Object result) {
        // The unchecked cast assumes the device layer delivers a List of AlarmClockRecord; the
        // element type is not checked here.
        onSuccess(device, (List<AlarmClockRecord>) result);
    }

    private void onSuccess(Device device, List<AlarmClockRecord> list) {
        super.onSuccess(device, list);
        try {
            this.callback.success(AlarmClockRecord.toJsonArray(list));
        } catch (JSONException e) {
            e.printStackTrace();
            // A serialization failure is routed into onError. For one request, both the base
            // onSuccess and the base onError then run, and the caller receives only the error.
            onError(e);
        }
    }

    @Override
    public final void onError(Exception e) {
        super.onError(e);
        this.callback.error(e.getMessage());
    }
}
