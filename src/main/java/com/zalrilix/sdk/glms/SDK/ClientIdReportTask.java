/*
 * Runnable that sends the account and token to the region's set_client_id endpoint by HTTP PUT and
 * passes the outcome to a callback. Failures are reported as plain text messages, and success
 * hands over the raw server reply unparsed.
 */
package com.zalrilix.sdk.glms.SDK;

import com.zalrilix.sdk.glms.SDK.Utils.HttpConnector;
import com.zalrilix.sdk.glms.SDK.Utils.JsonUtils;

import org.json.JSONObject;

final class ClientIdReportTask implements Runnable {
	final String region;
	final String account;
	final String token;
	final CallBack callback;

	ClientIdReportTask(String region, final String account, final String token, CallBack callback) {
		this.region = region;
		this.account = account;
		this.token = token;
		this.callback = callback;
	}

	@Override
	public void run() {
		String url = ReleaseConfig.getUrl(region) + "api/message/set_client_id";
		// The logout JSON builder is reused, with a null second argument, to form the request
		// body.
		JSONObject jsonData = JsonUtils.formJsonDataForLogout(account, null, token);

		if (null == jsonData) {
			callback.onFailure("请求参数失败！！");
		} else {
			String data = jsonData.toString();
			HttpConnector httpConnector = new HttpConnector();
			String result = httpConnector.requestByHttpPut(url, data);
			if (null == result || result.equals("")) {
				callback.onFailure("未接收到服务器端的数据");
			} else {
				callback.onSuccess(result);
			}
		}
	}
}
