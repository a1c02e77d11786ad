package com.fenvetix.core.cordova.cordova;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网页调用插件时传入的参数数组
 */
public class CordovaArgs {

	private final JSONArray args;

	public CordovaArgs(JSONArray args) {
		this.args = args;
	}

	public String optString(int index) {
		return args.optString(index);
	}

	public JSONArray optJSONArray(int index) {
		return args.optJSONArray(index);
	}

	public JSONObject optJSONObject(int index) {
		return args.optJSONObject(index);
	}
}
