/*
 * Builds an update request from the user name, the info type as a decimal string, and a
 * UserInfoEntity, then PUTs it as JSON to the server's api/user/update_info path and reports
 * through the callback. It fails with code 161 when the body cannot be built, 13 for a null or
 * empty reply, and 15 for unparsable JSON or a missing msg or data key. Otherwise it succeeds with
 * code 0, carrying the server's msg and data.
 */
package com.zalrilix.sdk.glms.SDK;

import com.zalrilix.sdk.glms.SDK.Utils.GenerateJsonResult;
import com.zalrilix.sdk.glms.SDK.Utils.HttpConnector;
import com.zalrilix.sdk.glms.SDK.Utils.JsonUtils;
import com.zalrilix.sdk.glms.SDK.model.UserInfoEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runnable to update user's information.
 * 
 */
final class UpdateUserInfoTask implements Runnable {
	private final String serverKey;
	private final String userName;
	private final int infoType;
	private final UserInfoEntity userInfo;
	private final CallBack callback;

	UpdateUserInfoTask(String serverKey, String userName, int infoType, UserInfoEntity userInfo, CallBack callback) {
		this.serverKey = serverKey;
		this.userName = userName;
		this.infoType = infoType;
		this.userInfo = userInfo;
		this.callback = callback;
	}

	@Override
	public final void run() {
		String url = ReleaseConfig.getUrl(serverKey) + "api/user/update_info";
		// An infoType of 3 is sent as the string "3".
		JSONObject postData = JsonUtils.formJsonDataForUpdateUsrInfo(userName, Integer.toString(infoType), userInfo);
		if (postData == null) {
			String result = GenerateJsonResult.toJsonResult(161, "请求参数错误", null, -1);
			callback.onFailure(result);
		} else {
			String dataString = postData.toString();
			String response = new HttpConnector().requestByHttpPut(url, dataString);
			if (response == null || response.equals("")) {
				String result = GenerateJsonResult.toJsonResult(13, "服务器未返回数据", null, -1);
				callback.onFailure(result);
			} else {
				try {

					JSONObject json = new JSONObject(response);

					// Any parseable reply with a string msg and an object data counts as success;
					// no server result code is checked.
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
