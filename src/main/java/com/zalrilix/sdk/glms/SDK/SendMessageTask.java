/*
 * Sends a TraMessage by HTTP PUT to a server location read from SpUtil, which is chosen by the
 * user's visiting state. It then records the outcome as a code on the message, broadcasts the
 * change through ZalriLixAPI.sendBroad, and calls back with a string code: 0000 on success, 4050
 * when the server rejects the message, and 4051 when no reply arrives.
 */
package com.zalrilix.sdk.glms.SDK;

import android.content.Context;

import com.zalrilix.sdk.glms.SDK.Utils.HttpConnector;
import com.zalrilix.sdk.glms.SDK.Utils.JsonUtils;
import com.zalrilix.sdk.glms.SDK.glms_interface.Request;
import com.zalrilix.sdk.glms.response.SimpleResponse;
import com.zalrilix.sdk.glms.response.TraMessage;
import com.zalrilix.sdk.util.SpUtil;

/**
 * Runnable for sending message.
 * 
 */
final class SendMessageTask implements Runnable {
	private final Context context;
	private final String userName;
	private final TraMessage message;
	private final CallBack callback;

	SendMessageTask(Context context, String userName, TraMessage message, CallBack callback) {
		this.context = context;
		this.userName = userName;
		this.message = message;
		this.callback = callback;
	}

	@Override
	public final void run() {
		String serverLocation;
		int send10657;
		// Visiting value 0 selects the home location and send10657 0; any other value selects the
		// roaming location and send10657 1.
		int type = SpUtil.getVisiting(context, userName);
		if (type == 0) {
			serverLocation = SpUtil.getHomeSmcLoc(context, userName);
			send10657 = 0;
		} else {
			serverLocation = SpUtil.getRoamSmcLoc(context, userName);
			send10657 = 1;
		}
		String url = "http://" + serverLocation + "/api/message/send";
		String requestData = Request.sendMessage(userName, message, send10657);
		String response = new HttpConnector().requestByHttpPut(url, requestData);
		// Each branch sets the message code first (0 when the head's ret is true, 1 when it is
		// false, 2 when there is no reply) and broadcasts before the callback runs.
		if (response != null) {
			SimpleResponse sendMessageResponse = new SimpleResponse();
			sendMessageResponse.setValue(response);

			if (sendMessageResponse.getHead().isRet()) {
				ZalriLixAPI.updateMessageCode(message, "0");
				ZalriLixAPI.sendBroad(context);
				String result = JsonUtils.generateSucJson("0000", "发送成功");
				callback.onSuccess(result);
			} else {
				ZalriLixAPI.updateMessageCode(message, "1");
				ZalriLixAPI.sendBroad(context);
				String result = JsonUtils.generateFailJson("4050", "发送失败");
				callback.onFailure(result);
			}
		} else {
			ZalriLixAPI.updateMessageCode(message, "2");
			ZalriLixAPI.sendBroad(context);
			String result = JsonUtils.generateFailJson("4051", "发送失败，网络异常");
			callback.onFailure(result);
		}
	}

}
