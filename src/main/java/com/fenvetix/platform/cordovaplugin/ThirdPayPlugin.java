/*
 * Starts third-party payments from the page. "startAlipay" hands the order info to AliPayTask, and
 * the result comes back to the page through AlipayResultHandler.
 */
package com.fenvetix.platform.cordovaplugin;

import com.fenvetix.core.cordova.cordova.CallbackContext;
import com.fenvetix.core.cordova.cordova.CordovaInterface;
import com.fenvetix.core.cordova.cordova.CordovaPlugin;
import com.fenvetix.core.cordova.cordova.CordovaWebView;
import com.fenvetix.platform.device.DeviceManger;
import com.fenvetix.platform.thirdpay.alipay.AliPayTask;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 第三方支付插件入口页面
 */
public class ThirdPayPlugin extends CordovaPlugin {

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	private static boolean isDeviceConnected() {
		return DeviceManger.getInstance().isDeviceReady();
	}

	@Override
	public boolean execute(String action, JSONArray data,
			CallbackContext callbackContext) throws JSONException {

		boolean result = false;
		// The device check runs before any action, unknown ones included, and answers with an
		// error while returning true.
		if(!isDeviceConnected()){
			callbackContext.error("设备未连接");
			return true;
		}
		switch (action){
			case "startAlipay":
				payWithAlipay(data, callbackContext);
				result = true;
				break;
			default:
				result = super.execute(action, data, callbackContext);
				break;
		}
		return result;
	}

	/**
	 * 支付宝付款
	 */
	private boolean payWithAlipay(JSONArray data, final CallbackContext callbackContext){
		// A missing first argument gives an empty order string.
		final String orderInfo = data.optString(0);
		// The callback is answered later by the handler, not here, so execute returns before the
		// payment result is known.
		AliPayTask.getInstance().pay(cordova.getActivity(), orderInfo, new ThirdPayPlugin$AlipayResultHandler(this, callbackContext));

		return true;
	}

}
