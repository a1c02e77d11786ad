/*
 * Sends a recharge request with the user name, amount, order number and remark as a JSON PUT to
 * the server's api/money/recharge path, and reports the reply through the callback. The amount is
 * sent as its decimal string, so 500 becomes "500". It fails with code 161 when the body cannot be
 * built, 13 for a null or empty reply, and 15 for unparsable JSON or a missing msg or data key.
 * Otherwise it succeeds with code 0, wrapping the server's msg and data.
 */
package com.zalrilix.sdk.glms.SDK;

import com.zalrilix.sdk.glms.SDK.Utils.GenerateJsonResult;
import com.zalrilix.sdk.glms.SDK.Utils.HttpConnector;
import com.zalrilix.sdk.glms.SDK.Utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runnable for recharging.
 * 
 */
final class RechargeTask implements Runnable {
	private final String serverKey;
	private final String userName;
	private final int amount;
	private final String orderNo;
	private final String remark;
	private final CallBack callback;

	RechargeTask(String serverKey, String userName, int amount, String orderNo, String remark, CallBack callback) {
		this.serverKey = serverKey;
		this.userName = userName;
		this.amount = amount;
		this.orderNo = orderNo;
		this.remark = remark;
		this.callback = callback;
	}

	@Override
	public final void run() {
		String url = ReleaseConfig.getUrl(serverKey) + "api/money/recharge";
		JSONObject postData = JsonUtils.formJsonDataForRecharge(userName, Integer.toString(amount), orderNo, remark);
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
					// Success means only that the reply parsed with msg and data present; no
					// result field inside it is checked.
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
