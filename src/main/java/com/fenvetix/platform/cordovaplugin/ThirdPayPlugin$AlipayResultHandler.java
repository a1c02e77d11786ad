/*
 * Forwards the outcome of an Alipay payment to the page. A success passes the JSON result after
 * the base handler's own handling, and an error passes the exception message.
 */
package com.fenvetix.platform.cordovaplugin;

import com.fenvetix.core.cordova.cordova.CallbackContext;
import com.fenvetix.platform.bean.Device;
import com.fenvetix.platform.device.ExecutingHandler;

import org.json.JSONObject;

class ThirdPayPlugin$AlipayResultHandler extends ExecutingHandler {
    final ThirdPayPlugin plugin;
    final CallbackContext callbackContext;

    ThirdPayPlugin$AlipayResultHandler(ThirdPayPlugin thirdPayPlugin, CallbackContext callbackContext) {
        this.plugin = thirdPayPlugin;
        this.callbackContext = callbackContext;
    }

    @Override
    public final void onSuccess(Device device, Object msg) {
        // msg must be a JSONObject; anything else makes the cast throw.
        JSONObject result = (JSONObject) msg;
        super.onSuccess(device, result);
        this.callbackContext.success(result);
    }

    @Override
    public final void onError(Exception e) {
        super.onError(e);
        this.callbackContext.error(e.getMessage());
    }
}
