package com.fenvetix.core.cordova.cordova;

import android.util.Log;
import android.webkit.WebChromeClient;

/**
 * 网页的 WebChromeClient: 页面的控制台输出写入日志
 */
public class CordovaChromeClient extends WebChromeClient {

	protected CordovaInterface cordova;
	protected CordovaWebView appView;

	public CordovaChromeClient(CordovaInterface cordova, CordovaWebView appView) {
		this.cordova = cordova;
		this.appView = appView;
	}

	@Override
	public void onConsoleMessage(String message, int lineNumber, String sourceId) {
		Log.d("CordovaLog", sourceId + ":" + lineNumber + " " + message);
	}
}
