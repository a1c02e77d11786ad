package com.fenvetix.core.http;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 默认响应处理器: 响应体按 JSON 对象解析后放入 tag (非 JSON 时为 null)
 */
public class DefaultHttpResponseHandler extends HttpResponseHandler {

	@Override
	public String getContentType() {
		return "application/json";
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
		tag = parseJson(decode(binaryData, "UTF-8"));
		super.onSuccess(statusCode, headers, binaryData);
	}

	private static JSONObject parseJson(String body) {
		try {
			return body == null ? null : new JSONObject(body);
		} catch (JSONException e) {
			return null;
		}
	}
}
