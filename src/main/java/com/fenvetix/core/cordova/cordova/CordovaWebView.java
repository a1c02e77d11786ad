package com.fenvetix.core.cordova.cordova;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 承载插件的网页. 页面经 JS 对象 _cordovaNative 调用 exec(service, action, callbackId, argsJson),
 * 调用交给按 service 注册的插件; 结果以
 * javascript:cordova.callbackFromNative(callbackId, isSuccess, status, [value], keepCallback)
 * 送回页面
 */
public class CordovaWebView extends WebView {

	private final CordovaInterface cordova;
	private final Map<String, CordovaPlugin> plugins = new HashMap<String, CordovaPlugin>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	public CordovaWebView(Context context, CordovaInterface cordova) {
		super(context);
		this.cordova = cordova;
		getSettings().setJavaScriptEnabled(true);
		addJavascriptInterface(new Bridge(), "_cordovaNative");
	}

	/** 把插件注册在 service 名下 */
	public void addPlugin(String service, CordovaPlugin plugin) {
		plugin.initialize(cordova, this);
		plugins.put(service, plugin);
	}

	/** 加载新页面前通知各插件复位 */
	@Override
	public void loadUrl(String url) {
		if (!url.startsWith("javascript:")) {
			for (CordovaPlugin plugin : plugins.values()) {
				plugin.onReset();
			}
		}
		super.loadUrl(url);
	}

	/** 页面销毁时调用, 通知各插件 */
	public void handleDestroy() {
		for (CordovaPlugin plugin : plugins.values()) {
			plugin.onDestroy();
		}
	}

	final void sendPluginResult(PluginResult result, String callbackId) {
		if (result.getStatus() == PluginResult.Status.NO_RESULT) {
			return;
		}
		final String js = "javascript:cordova.callbackFromNative(" + JSONObject.quote(callbackId) + ","
				+ (result.getStatus() == PluginResult.Status.OK) + "," + result.getStatus().ordinal() + ","
				+ result.getArgumentsJs() + "," + result.getKeepCallback() + ");";
		if (Looper.myLooper() == Looper.getMainLooper()) {
			loadUrl(js);
		} else {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					loadUrl(js);
				}
			});
		}
	}

	/** 页面可见的 JS 对象 */
	private final class Bridge {

		@JavascriptInterface
		public String exec(String service, String action, String callbackId, String arguments) {
			CallbackContext callbackContext = new CallbackContext(callbackId, CordovaWebView.this);
			CordovaPlugin plugin = plugins.get(service);
			try {
				if (plugin == null || !plugin.execute(action, new JSONArray(arguments), callbackContext)) {
					callbackContext.error("invalid action: " + service + "." + action);
				}
			} catch (JSONException e) {
				callbackContext.error(e.getMessage());
			}
			return "";
		}
	}
}
