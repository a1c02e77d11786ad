/*
 * Shows a hidden secure input field with its own keyboard and reports typing and the final
 * encrypted result to the page. "show" creates or reuses an invisible SecurityEditText for the
 * name "login" or "pin" and keeps the callback. It then posts tasks that attach the field and open
 * its keyboard on the UI thread. Each change in the field sends an "input" event on that callback.
 * "hide", or the keyboard broadcast, reads the cipher text and other values, sends a "close" event
 * and clears the session so another show is accepted.
 */
package com.fenvetix.platform.cordovaplugin;

import android.content.IntentFilter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.fenvetix.core.cordova.cordova.CallbackContext;
import com.fenvetix.core.cordova.cordova.CordovaArgs;
import com.fenvetix.core.cordova.cordova.CordovaInterface;
import com.fenvetix.core.cordova.cordova.CordovaPlugin;
import com.fenvetix.core.cordova.cordova.CordovaWebView;
import com.fenvetix.core.cordova.cordova.PluginResult;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.common.securitykeyboard.SecurityEditText;
import com.fenvetix.platform.common.securitykeyboard.SecurityKeyboardUtil;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONObject;

/**
 * 密码键盘插件
 */
public class SecurityEditPlugin extends CordovaPlugin implements TextWatcher {

	/**
	 * One field per input name, created on first show and reused afterwards.
	 */
	HashMap<String, SecurityEditText> textViews;
	/**
	 * Callback of the open session; while it is set, a further show is refused with an error.
	 */
	private CallbackContext callback;
	private SecurityEditPlugin$SecurityKeyboardBroadcastReceiver receiver;
	String inputName;
	private String KeyType;

	/**
	 * The map is created before the receiver is registered, since a broadcast leads to
	 * closeSecureInput, which reads it.
	 */
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		initTextViews();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.sa.isecurity.plugin.sakbd");
		receiver = new SecurityEditPlugin$SecurityKeyboardBroadcastReceiver(this);
		cordova.getActivity().registerReceiver(receiver, intentFilter);

		super.initialize(cordova, webView);
	}

	@Override
	public void onDestroy() {
		releaseTextViews();

		cordova.getActivity().unregisterReceiver(receiver);

		super.onDestroy();
	}

	@Override
	public void onReset() {
		releaseTextViews();
		initTextViews();

		super.onReset();
	}

	public boolean execute(String action, CordovaArgs args,
			CallbackContext callbackContext) {
		boolean ret = true;
		if (action.equals("show")) {
			showSecureInput(args, callbackContext);
		} else if (action.equals("hide")) {
			hideSecureInput(callbackContext);
		} else {
			ret = false;
			callbackContext.error("");
		}

		return ret;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	/**
	 * count is the number of characters inserted by this one change, not the total, so typing one
	 * digit sends length 1; cipher text and md5 are filled in only on close.
	 */
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (callback != null) {
			JSONObject json = new JSONObject();
			try {
				json.put("length", count);
				json.put("cipherText", "");
				json.put("type", "input");
				json.put("md5", "");
			} catch (Exception e) {
			}

			PluginResult result = new PluginResult(PluginResult.Status.OK, json);
			// Keeping the callback lets the same show call receive later input events and the
			// close event.
			result.setKeepCallback(true);
			callback.sendPluginResult(result);
		}
	}

	public void afterTextChanged(Editable s) {
	}

	private void initTextViews() {
		textViews = new HashMap<String, SecurityEditText>();
	}

	private void releaseTextViews() {
		final Set<String> keys = textViews.keySet();
		cordova.getActivity().runOnUiThread(new SecurityEditPlugin$ReleaseTextViewsTask(this, keys));
		textViews.clear();
	}

	private void showSecureInput(CordovaArgs args, CallbackContext callbackContext) {
		String inputName = args.optString(0);
		KeyType = args.optString(1);
		// An empty key type falls back to the terminal whose PIN key was saved at login.
		if (KeyType == null || "".equals(KeyType)) {
			KeyType = ApplicationEx.getInstance().getUserInfo().getTerminalId();
		}
		SecurityEditText textView = textViews.get(inputName);
		if (textView == null) {
			textView = new SecurityEditText(cordova.getActivity());
			// The hash code is written as uppercase hex padded to 8 characters, e.g. 0x1A2B gives
			// "SE-    1A2B"; other names get an error and nothing is stored.
			if ("login".equals(inputName)) {
				SecurityKeyboardUtil.showKeyboard(textView,
						String.format("SE-%8X", textView.hashCode()));
			} else if ("pin".equals(inputName)) {
				SecurityKeyboardUtil.showAlternateKeyboard(textView,
						String.format("SE-%8X", textView.hashCode()));
			} else {
				callbackContext.error("");
				return;
			}
			// A 10 by 10 invisible field takes input without showing it on the page.
			textView.setHeight(10);
			textView.setWidth(10);
			textView.setVisibility(View.INVISIBLE);
			textView.addTextChangedListener(this);

			cordova.getActivity().runOnUiThread(new SecurityEditPlugin$AddTextViewTask(this, textView));

			textViews.put(inputName, textView);
		}

		// When a session is already open the new call fails, but a newly created field stays
		// stored for later shows.
		if (callback != null) {
			callbackContext.error("");
		} else {
			callback = callbackContext;
			this.inputName = inputName;

			cordova.getActivity().runOnUiThread(new SecurityEditPlugin$OpenKeyboardTask(this));
		}
	}

	/**
	 * The close result goes to the show callback; hide's own callback only gets success.
	 */
	private void hideSecureInput(CallbackContext callbackContext) {
		closeSecureInput();
		callbackContext.success();
	}

	final void closeSecureInput() {
		short len = 0;
		String cipherText = "";
		String md5 = "";
		int verify = 0;

		// For login the cipher text comes from setupTouchListener, and for pin from encryptValue
		// with KeyType; with no field, zero and empty values are sent.
		final SecurityEditText textView = textViews.get(inputName);
		if (textView != null) {
			if ("login".equals(inputName)) {
				cipherText = textView.setupTouchListener();
			} else if ("pin".equals(inputName)) {
				cipherText = textView.encryptValue(KeyType);
			}
			len = textView.getLength();
			md5 = textView.unregisterReceiver();
			verify = textView.buildExtras();

			cordova.getActivity().runOnUiThread(new SecurityEditPlugin$CloseKeyboardTask(this, textView));

		}

		if (callback != null) {
			JSONObject json = new JSONObject();
			try {
				json.put("length", len);
				json.put("cipherText", cipherText);
				json.put("md5", md5);
				json.put("type", "close");
				json.put("verify", verify);
			} catch (Exception e) {
			}

			PluginResult result = new PluginResult(PluginResult.Status.OK, json);
			result.setKeepCallback(true);
			callback.sendPluginResult(result);
		}

		// These are cleared even when no callback was set, so the next show is accepted.
		this.callback = null;
		this.inputName = null;
		this.KeyType = "";
	}

}
