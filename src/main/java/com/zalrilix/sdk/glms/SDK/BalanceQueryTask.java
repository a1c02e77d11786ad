/*
 * Runnable that queries an account's balance from the region's server with an HTTP PUT and reports
 * the outcome to a callback as a JSON string built by GenerateJsonResult. Every branch ends in a
 * single onSuccess or onFailure call.
 */
package com.zalrilix.sdk.glms.SDK;

import com.zalrilix.sdk.glms.SDK.Utils.GenerateJsonResult;
import com.zalrilix.sdk.glms.SDK.Utils.HttpConnector;
import com.zalrilix.sdk.glms.SDK.Utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class BalanceQueryTask implements Runnable {
	final String region;
	final String account;
	final int userType;
	final CallBack callback;

	BalanceQueryTask(String region, final String account,
			final int userType, CallBack callback) {
		this.region = region;
		this.account = account;
		this.userType = userType;
		this.callback = callback;
	}

	@Override
	public void run() {
		String url = ReleaseConfig.getUrl(region) + "api/money/balance";
		JSONObject jsonData = JsonUtils.formJsonDataForGetUsrInfo(account, Integer.toString(userType));

		// Code 161 marks bad request parameters, and no network call is made in this case.
		if (null == jsonData) {
			String errorResult = GenerateJsonResult.toJsonResult(161, "请求参数错误", null, -1);
			callback.onFailure(errorResult);
		} else {
			String data = jsonData.toString();
			HttpConnector httpConnector = new HttpConnector();
			String result = httpConnector.requestByHttpPut(url, data);
			// Null and empty replies are both reported as code 13.
			if (null == result || result.equals("")) {
				String errorResult = GenerateJsonResult.toJsonResult(13, "服务器未返回数据", null, -1);
				callback.onFailure(errorResult);
			} else {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Success repackages only the server's msg and data fields under code 0. A
					// reply that lacks either field, or is not valid JSON, throws and is reported
					// as code 15 with the exception text.
					String ret = GenerateJsonResult.toJsonResult(0, jsonObject.getString("msg"), jsonObject.getJSONObject("data"), -1);
					callback.onSuccess(ret);
				} catch (JSONException e) {
					String errorResult = GenerateJsonResult.toJsonResult(15, e.toString(), null, -1);
					callback.onFailure(errorResult);
				}
			}
		}
	}
}
