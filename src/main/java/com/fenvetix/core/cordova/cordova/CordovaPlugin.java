package com.fenvetix.core.cordova.cordova;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 插件基类. 网页调用到达 execute(action, JSONArray, callbackContext); 未覆盖时转为
 * execute(action, CordovaArgs, callbackContext); 都未处理时返回 false (未知操作)
 */
public class CordovaPlugin {

	public CordovaInterface cordova;
	public CordovaWebView webView;

	/** 注册到网页时调用 */
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		this.cordova = cordova;
		this.webView = webView;
	}

	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		return execute(action, new CordovaArgs(args), callbackContext);
	}

	public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
		return false;
	}

	/** 网页加载新页面前调用 */
	public void onReset() {
	}

	/** 网页销毁时调用 */
	public void onDestroy() {
	}

	/** 经 CordovaInterface.startActivityForResult 启动的页面返回时调用 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	}
}
