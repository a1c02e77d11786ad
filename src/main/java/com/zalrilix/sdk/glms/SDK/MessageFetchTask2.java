/*
 * Runnable that fetches messages for the current NR user and a given message id, and reports them
 * through a callback. The result is tagged with the highest message id received.
 */
package com.zalrilix.sdk.glms.SDK;

import com.zalrilix.sdk.glms.SDK.Utils.GenerateJsonResult;
import com.zalrilix.sdk.glms.SDK.Utils.HttpConnector;
import com.zalrilix.sdk.glms.SDK.glms_interface.Request;
import com.zalrilix.sdk.nrs.nr.controller.NRController;
import com.zalrilix.sdk.util.DeviceInfo;
import com.zalrilix.sdk.util.UrlUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class MessageFetchTask2 implements Runnable {

	final int messageId;
	final CallBack callback;
	
	MessageFetchTask2(int messageId, CallBack back){
		this.messageId = messageId;
		this.callback = back;
	}
	@Override
	public void run() {
		HttpConnector s = new HttpConnector();
		String userName = NRController.getInstance().getUserName();
		// 拉取新短信
		String message_get_input = Request.getMessage(userName,
				DeviceInfo.linkSource, messageId);

		String result = s.requestByHttpPutMessage(UrlUtil.url("api/message/get"),
				message_get_input, NRController.getInstance().getAppContext(), true);

		// Only a null reply is treated as no data. An empty string reaches the JSON parser and is
		// reported as code 15.
		if (result == null) {
			String errorResult = GenerateJsonResult.toJsonResult(13, "服务器未返回数据", null, -1);
			callback.onFailure(errorResult);
		} else {
			try {
				JSONObject jsonObject = new JSONObject(result);
				int stateCode = jsonObject.getInt("ret");
				// A nonzero ret is reported to the caller through onFailure.
				if (stateCode == 0) {
					JSONObject jsonResult = jsonObject.getJSONObject("data");
					JSONArray messages = jsonResult.getJSONArray("message_list");
					// For ids 5, 9 and 7, the loop leaves newMaxID at 9, which is then sent as
					// max_id.
					int newMaxID = -1;
					if(messages.length() > 0) {
						for(int i = 0; i < messages.length(); i++) {
							newMaxID = Math.max(newMaxID, messages.getJSONObject(i).getInt("id"));
						}
						String ret = GenerateJsonResult.toJsonResult(0, jsonObject.getString("msg"), jsonResult, newMaxID);
						callback.onSuccess(ret);
					} else {
						// An empty list uses -100 as max_id. This is because toJsonResult drops a
						// max_id of -1, so -100 keeps the field present and marks an empty fetch.
						String ret = GenerateJsonResult.toJsonResult(0, jsonObject.getString("msg"), null, -100);
						callback.onSuccess(ret);
					}
				} else {
					// optString keeps a missing msg from throwing, so the server's ret still
					// reaches onFailure as the error code.
					String errorResult = GenerateJsonResult.toJsonResult(stateCode, jsonObject.optString("msg"), null, -1);
					callback.onFailure(errorResult);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				String errorResult = GenerateJsonResult.toJsonResult(15, e.toString(), null, -1);
				callback.onFailure(errorResult);
			}
		}
	}
}
