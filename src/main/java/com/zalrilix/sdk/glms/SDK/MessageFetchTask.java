/*
 * Fetches one message by id for the current user. It builds the request with Request.getMessage,
 * sends it with requestByHttpPutMessage to the message get endpoint, and passes only the data
 * object of the reply to onSuccess. The reply is parsed twice: once by ResponseParser to check
 * that data and message exist, and once as a JSONObject to pull out data.
 */
package com.zalrilix.sdk.glms.SDK;

import com.zalrilix.sdk.glms.SDK.Utils.HttpConnector;
import com.zalrilix.sdk.glms.SDK.Utils.JsonUtils;
import com.zalrilix.sdk.glms.SDK.glms_interface.Request;
import com.zalrilix.sdk.glms.response.ApiResponse;
import com.zalrilix.sdk.glms.response.ResponseParser;
import com.zalrilix.sdk.nrs.nr.controller.NRController;
import com.zalrilix.sdk.util.DeviceInfo;
import com.zalrilix.sdk.util.UrlUtil;

import org.json.JSONException;
import org.json.JSONObject;

final class MessageFetchTask implements Runnable {

	final int msgId;
	final CallBack callback;

	MessageFetchTask(int msgId, CallBack callback) {
		this.msgId = msgId;
		this.callback = callback;
	}

	@Override
	public void run() {
		HttpConnector connector = new HttpConnector();
		String msg = Request.getMessage(NRController.getInstance().getUserName(), DeviceInfo.linkSource, msgId);
		String rsp = connector.requestByHttpPutMessage(UrlUtil.url("api/message/get"), msg, NRController.getInstance().getAppContext(), true);
		// A null reply is reported with 4051. A reply without data, or with data but no message,
		// gets 4050.
		if (rsp != null) {
			ApiResponse response = ResponseParser.parse(rsp);
			if (response.getData() == null || response.getData().getMessage() == null) {
				String jsonData = JsonUtils.generateFailJson("4050",
						"api_message_get\u83b7\u53d6\u6d88\u606f\u4e3a\u7a7a");
				callback.onFailure(jsonData);
			} else {
				try {
					JSONObject json = new JSONObject(rsp);
					JSONObject data = json.getJSONObject("data");
					callback.onSuccess(data.toString());
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
			}
		} else {
			String jsonData = JsonUtils.generateFailJson("4051",
					"api_message_get\u83b7\u53d6\u6d88\u606f\u5931\u8d25");
			callback.onFailure(jsonData);
		}
	}
}
