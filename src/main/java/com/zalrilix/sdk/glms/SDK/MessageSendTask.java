/*
 * Sends one message to the message service that matches the user's location. The visiting flag
 * picks both the home or roaming service address from preferences and the smcType sent in the
 * request. After each attempt the message's code is updated and a broadcast is sent before the
 * callback runs, so stored state and listeners are already current when the caller hears back.
 */
package com.zalrilix.sdk.glms.SDK;

import android.content.Context;

import com.zalrilix.sdk.glms.SDK.Utils.HttpConnector;
import com.zalrilix.sdk.glms.SDK.Utils.JsonUtils;
import com.zalrilix.sdk.glms.SDK.glms_interface.Request;
import com.zalrilix.sdk.glms.response.SimpleResponse;
import com.zalrilix.sdk.glms.response.TraMessage;
import com.zalrilix.sdk.util.SpUtil;

final class MessageSendTask implements Runnable {

    final Context context;
    final String account;
    final TraMessage message;
    final CallBack callback;

    MessageSendTask(Context context, String account, TraMessage message, CallBack callback) {
        this.context = context;
        this.account = account;
        this.message = message;
        this.callback = callback;
    }

    @Override
    public void run() {
        String url;
        int smcType;
        if (SpUtil.getVisiting(context, account) == 0) {
            smcType = 0;
            url = "http://" + SpUtil.getHomeSmcLoc(context, account) + "/" + "api/message/send";
        } else {
            smcType = 1;
            url = "http://" + SpUtil.getRoamSmcLoc(context, account)+ "/" + "api/message/send";
        }
        HttpConnector connector = new HttpConnector();
        String response = connector.requestByHttpPut(url, Request.sendMessage(account, message, smcType));
        if (response != null) {
            SimpleResponse rData = new SimpleResponse();
            rData.setValue(response);
            // The three outcomes map to message codes: 0 when the result flag is set, 1 when the
            // server replies but the flag is not set, and 2 when there is no reply.
            if (rData.getResult().isRet()) {
                ZalriLixAPI.updateMessageCode(message, "0");
                ZalriLixAPI.sendBroad(context);
                String jsonData = JsonUtils.generateSucJson("0000",
                        "\u53d1\u9001\u6210\u529f");
                callback.onSuccess(jsonData);
            } else {
                ZalriLixAPI.updateMessageCode(message, "1");
                ZalriLixAPI.sendBroad(context);
                String jsonData = JsonUtils.generateFailJson("4050", "\u53d1\u9001\u5931\u8d25");
                callback.onFailure(jsonData);
            }
        } else {
            ZalriLixAPI.updateMessageCode(message, "2");
            ZalriLixAPI.sendBroad(context);
            String jsonData = JsonUtils.generateFailJson("4051",
                    "\u53d1\u9001\u5931\u8d25\uff0c\u7f51\u7edc\u5f02\u5e38");
            callback.onFailure(jsonData);
        }
    }
}
