package com.fenvetix.core.cordova.cordova;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 插件给网页的结果: 状态和一个值 (已写成 JS 字面量)
 */
public class PluginResult {

	public enum Status {
		/** 暂无结果: 不通知网页, 回调保留 */
		NO_RESULT,
		OK,
		ERROR
	}

	private final Status status;
	private final String message;
	private boolean keepCallback = false;

	public PluginResult(Status status) {
		this(status, (String) null);
	}

	public PluginResult(Status status, String message) {
		this.status = status;
		this.message = message == null ? null : JSONObject.quote(message);
	}

	public PluginResult(Status status, JSONObject message) {
		this.status = status;
		this.message = message.toString();
	}

	public PluginResult(Status status, JSONArray message) {
		this.status = status;
		this.message = message.toString();
	}

	public PluginResult(Status status, boolean message) {
		this.status = status;
		this.message = String.valueOf(message);
	}

	public PluginResult(Status status, int message) {
		this.status = status;
		this.message = String.valueOf(message);
	}

	public PluginResult(Status status, float message) {
		this.status = status;
		this.message = String.valueOf(message);
	}

	public PluginResult(Status status, long message) {
		this.status = status;
		this.message = String.valueOf(message);
	}

	/** 为 true 时网页保留回调, 同一调用可再收到结果 */
	public void setKeepCallback(boolean keepCallback) {
		this.keepCallback = keepCallback;
	}

	Status getStatus() {
		return status;
	}

	/** 作为 JS 数组写出的参数列表, 无值时为 "[]" */
	String getArgumentsJs() {
		return message == null ? "[]" : "[" + message + "]";
	}

	boolean getKeepCallback() {
		return keepCallback;
	}
}
