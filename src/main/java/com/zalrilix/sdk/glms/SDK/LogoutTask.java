/*
 * Sends a logout request for the user as a JSON PUT to the server's api/account/logout path. When
 * the reply's ret is 0, it clears the locally stored credentials and shuts down the NR side before
 * reporting success. Failures go to onFailure with code 161 when the body cannot be built, 13 for
 * a null or empty reply, 162 when ret is non-zero, and 15 when the reply is not valid JSON or
 * lacks ret or msg.
 */
package com.zalrilix.sdk.glms.SDK;

import bluetooth.le.lib.delegate.ServiceDelegate;

import com.zalrilix.sdk.api.ZalriLixServiceApi;
import com.zalrilix.sdk.glms.SDK.Utils.GenerateJsonResult;
import com.zalrilix.sdk.glms.SDK.Utils.HttpConnector;
import com.zalrilix.sdk.glms.SDK.Utils.JsonUtils;
import com.zalrilix.sdk.nrs.nr.controller.NRController;
import com.zalrilix.sdk.nrs.nr.controller.NRUtil;
import com.zalrilix.sdk.util.SpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runnable to do logout.
 * 
 */
final class LogoutTask implements Runnable {
	private final String serverKey;
	private final String userName;
	private final CallBack callback;

	LogoutTask(String serverKey, String userName, CallBack callback) {
		this.serverKey = serverKey;
		this.userName = userName;
		this.callback = callback;
	}

	@Override
	public final void run() {
		String url = ReleaseConfig.getUrl(serverKey) + "api/account/" + "logout";
		JSONObject postData = JsonUtils.formJsonDataForLogout(userName, null, null);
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
					if (json.getInt("ret") == 0) {
						// Teardown runs in this order: NR credentials are cleared in memory and in
						// SpUtil, then ServiceDelegate logout runs with the stored MAC, auto-auth
						// and NRS are disabled, NR is turned off, the TCP flag is reset, and the
						// NR service is stopped. The callback fires only after all of these steps.
						String result = GenerateJsonResult.toJsonResult(0, json.getString("msg"), null, -1);
						// 退出时清除 nr 的用户密码
						NRController.getInstance().setUserName("");// 设置 nr 用户名
						NRController.getInstance().setLongPassword("");// 设置 nr 密码
						SpUtil.setUserName("", NRController.getInstance().getAppContext());
						SpUtil.setLongPswd("", NRController.getInstance().getAppContext());

						ServiceDelegate.logout(SpUtil.getBtMac(NRController.getInstance().getAppContext(), ""));

						// This public field is written directly and is cleared before the NR
						// service is stopped.
						NRController.getInstance().autoAuthEnabled = false;
						ZalriLixServiceApi.getInstance().enableNRS(false);
						ZalriLixAPINew.turnoffNr();
						SpUtil.setTCPOkFlag(NRController.getInstance().getAppContext(), false);
						NRUtil.stopNRService();
						callback.onSuccess(result);
					} else {
						String result = GenerateJsonResult.toJsonResult(162, json.getString("msg"), null, -1);
						callback.onFailure(result);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					String result = GenerateJsonResult.toJsonResult(15, e.toString(), null, -1);
					callback.onFailure(result);
				}
			}
		}
	}
}
