/*
 * Gives JavaScript contact picking, dialing and name lookup. get starts the system contact picker
 * under request code 99 and keeps the context. onActivityResult hands the chosen contact to
 * PhoneBookManager, which answers through onPhoneNumberSelected with a name and number on that
 * context. call and getName act at once, and unknown actions return false.
 */
package com.fenvetix.platform.cordovaplugin;

import android.content.Intent;
import android.net.Uri;

import com.fenvetix.core.cordova.cordova.CallbackContext;
import com.fenvetix.core.cordova.cordova.CordovaPlugin;
import com.fenvetix.library.util.StringUtil;
import com.fenvetix.platform.common.PhoneBookManager;
import com.fenvetix.platform.common.PhoneBookManager.OnPhoneNumberSelectedListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneBook extends CordovaPlugin implements
		OnPhoneNumberSelectedListener {

	/**
	 * Set by each pickContact call and passed to PhoneBookManager when the picked contact comes
	 * back.
	 */
	private boolean withName = true;

	private CallbackContext callback;

	private String pendingNumber = "";
	private String pendingName = "";

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		if (action.equalsIgnoreCase("get")) {
			return this.pickContact(args, callbackContext);
		} else if (action.equalsIgnoreCase("call")) {
			return this.callNumber(args);
		} else if (action.equalsIgnoreCase("getName")) {
			return this.getName(args, callbackContext);
		}
		return false;
	}

	private boolean pickContact(JSONArray args, CallbackContext callbackContext) {
		String number = (args != null) ? args.optString(0) : "";
		// withName is the negation of StringUtil.isValid on the first argument, so passing a valid
		// number turns it off.
		this.withName = !StringUtil.isValid(number);

		this.callback = callbackContext;

		Intent intent = new Intent(Intent.ACTION_PICK);

		intent.setType("vnd.android.cursor.dir/contact");

		// Request code 99 must match the case in onActivityResult, or the pick result is not
		// handled here.
		cordova.startActivityForResult((CordovaPlugin) this, intent, 99);

		return true;
	}

	private boolean callNumber(JSONArray args) {
		try {
			String number = args.optString(0);

			Uri uri = Uri.parse("tel:" + number);
			Intent it = new Intent();
			it.setAction(Intent.ACTION_CALL);
			it.setData(uri);
			cordova.getActivity().startActivity(it);

		} catch (Exception e) {
			// a failed call is silently ignored
		}

		return true;
	}

	private boolean getName(JSONArray args, CallbackContext callbackContext)
			throws JSONException {
		String number = args.optString(0);
		String name = PhoneBookManager.getContactName(cordova.getActivity(),
				number);
		JSONObject result = new JSONObject();
		// String.valueOf turns a null lookup result into the text "null" instead of leaving the
		// field out.
		result.put("name", String.valueOf(name));
		callbackContext.success(result);
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		switch (requestCode) {
		case 99:
			try {
				// With a contact URI the picking goes on asynchronously, and the break still lets
				// the base class see the result; without one the stored callback gets an error and
				// the base class is skipped.
				if (intent != null && intent.getData() != null) {
					Uri uri = intent.getData();

					PhoneBookManager.pickPhoneNumber(cordova.getActivity(),
							this.withName, uri, this);
					break;
				}
				this.callback.error("no contact selected");
				return;
			} catch (Exception ignore) {
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public final void onPhoneNumberSelected(String name, String phoneNumber) {

		JSONObject jo = new JSONObject();
		try {
			jo.put("name", name);
			jo.put("phoneNumber", phoneNumber);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Answers the context stored by the most recent pickContact call.
		callback.success(jo);
	}
}
