/*
 * Builds a contact-check request from the user name, country code, contact type and contact list,
 * then sends it as a JSON PUT to the server's api/user/fetch_token path and reports the outcome
 * through the callback. It reports onFailure with code 161 when the JSON body cannot be built, 13
 * when the reply is null or empty, and 15 when the reply is not JSON or lacks msg or data.
 * Otherwise onSuccess wraps the server's msg and data object with code 0.
 */
package com.zalrilix.sdk.glms.SDK;

import com.zalrilix.sdk.glms.SDK.Utils.GenerateJsonResult;
import com.zalrilix.sdk.glms.SDK.Utils.HttpConnector;
import com.zalrilix.sdk.glms.SDK.Utils.JsonUtils;
import com.zalrilix.sdk.log.LOGManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runnable to check contacts.
 * 
 */
final class CheckContactsTask implements Runnable {
	private final String serverKey;
	private final String userName;
	private final String countryCode;
	private final int contactType;
	/**
	 * Raw list handed as is to JsonUtils.formJsonDataForCheckContacts, which decides what element
	 * types it accepts.
	 */
	private final List contacts;
	private final CallBack callback;

	CheckContactsTask(String serverKey, String userName, String countryCode, int contactType, List contacts, CallBack callback) {
		this.serverKey = serverKey;
		this.userName = userName;
		this.countryCode = countryCode;
		this.contactType = contactType;
		this.contacts = contacts;
		this.callback = callback;
	}

	@Override
	public final void run() {
		String url = ReleaseConfig.getUrl(serverKey) + "api/user/fetch_token";
		LOGManager.d("userinfo=url" + url);
		JSONObject postData = JsonUtils.formJsonDataForCheckContacts(userName, countryCode, contactType, contacts);
		boolean isnull = postData == null;
		LOGManager.d("userinfo=postData=isnull=" + isnull);
		if (postData == null) {
			String result = GenerateJsonResult.toJsonResult(161, "请求参数错误", null, -1);
			callback.onFailure(result);

		} else {
			String dataString = postData.toString();
			LOGManager.d("userinfo=postData=" + dataString);
			String response = new HttpConnector().requestByHttpPut(url, dataString);
			if (response == null || response.equals("")) {
				String result = GenerateJsonResult.toJsonResult(13, "服务器未返回数据", null, -1);
				callback.onFailure(result);
			} else {
				try {
					JSONObject json = new JSONObject(response);
					// The server's own status fields are not inspected here: any parseable reply
					// with a string msg and an object data counts as success with code 0, and a
					// missing key throws JSONException, which the catch reports.
					String result = GenerateJsonResult.toJsonResult(0, json.getString("msg"), json.getJSONObject("data"), -1);
					callback.onSuccess(result);
				} catch (JSONException e) {
					String result = GenerateJsonResult.toJsonResult(15, e.toString(), null, -1);
					callback.onFailure(result);
				}
			}
		}
	}
}
