/*
 * Fetches one user's info: builds a JSON body from the user id and type, sends it by HTTP PUT to
 * the server chosen by serverKey, and passes the raw response, or an error JSON, to the callback.
 */
package com.zalrilix.sdk.glms.SDK;

import com.google.gson.Gson;
import com.zalrilix.sdk.glms.SDK.Utils.HttpConnector;
import com.zalrilix.sdk.glms.SDK.Utils.JsonUtils;

import org.json.JSONObject;

import java.lang.reflect.Type;

final class UserInfoTask implements Runnable {

	final String serverKey;
	final String userId;
	final int userType;
	final CallBack callback;

	UserInfoTask(String serverKey, String userId, int userType,
			CallBack callback) {
		this.serverKey = serverKey;
		this.userId = userId;
		this.userType = userType;
		this.callback = callback;
	}

	@Override
	public void run() {
		String strUrl = ReleaseConfig.getUrl(serverKey) + "api/user/get_info";
		JSONObject jsonParam = JsonUtils.formJsonDataForGetUsrInfo(userId, Integer.toString(userType));
		if (null != jsonParam) {
			String content = jsonParam.toString();
			HttpConnector connect = new HttpConnector();
			String responseJson = connect.requestByHttpPut(strUrl,content);
			// Null and empty responses both count as failure, and the callback gets a prebuilt
			// error JSON.
			if (null == responseJson || responseJson.equals("")) {
				String jsonData = ZalriLixAPI.responseContentNull();
				callback.onFailure(jsonData);
				return;
			} else {
				Type sType = new UserInfoResponseType(this).getType();
				Gson gson = new Gson();
				// Gson throws on malformed JSON, so such a response leaves run() before onSuccess
				// is called.
				gson.fromJson(responseJson, sType);
				callback.onSuccess(responseJson);
			}
		} else {
			// Reached when no request body could be built from the id and type.
			String jsonData = ZalriLixAPI.requestParamError();
			callback.onFailure(jsonData);
		}
	}
}
