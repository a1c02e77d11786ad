/*
 * Submits a recharge request. It builds the JSON from account, recharge type, amount and extra,
 * PUTs it to the recharge endpoint of the server picked by serverKey, and passes the data object
 * of the reply to onSuccess. A null parameter object, or a null or empty reply, goes to onFailure.
 */
package com.zalrilix.sdk.glms.SDK;

import com.zalrilix.sdk.glms.SDK.Utils.HttpConnector;
import com.zalrilix.sdk.glms.SDK.Utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class RechargeTask2 implements Runnable {

	final String serverKey;
	final String account;
	final int rechargeType;
	final String amount;
	final String extra;
	final CallBack callback;

	RechargeTask2(String serverKey, String account, int rechargeType,
			String amount, String extra, CallBack callback) {
		this.serverKey = serverKey;
		this.account = account;
		this.rechargeType = rechargeType;
		this.amount = amount;
		this.extra = extra;
		this.callback = callback;
	}

	@Override
	public void run() {
		String strUrl = ReleaseConfig.getUrl(serverKey) + "api/money/recharge";
		JSONObject jsonParam = JsonUtils.formJsonDataForRecharge(account,
				Integer.toString(rechargeType), amount, extra);
		if (null != jsonParam) {
			String content = jsonParam.toString();
			HttpConnector connect = new HttpConnector();
			String responseJson = connect.requestByHttpPut(strUrl,content);
			if (null == responseJson || responseJson.equals("")) {
				String jsonData = ZalriLixAPI.responseContentNull();
				callback.onFailure(jsonData);
				return;
			} else {
				try {
					JSONObject json = new JSONObject(responseJson);
					// getJSONObject throws when data is missing or is not an object. That
					// exception is only printed, and no callback is made.
					JSONObject userData = json.getJSONObject("data");

					callback.onSuccess(userData.toString());

				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		} else {
			String jsonData = ZalriLixAPI.requestParamError();
			callback.onFailure(jsonData);
		}
	}
}
