/*
 * Forwards an outbound SMS request (message id 57) through the sender unchanged and leaves the
 * result to the response action. When the controller's TCP type is 2, the send is blocked. A
 * failure is then reported with the current call timestamp, the action finishes, and handle
 * returns null instead of the context.
 */
package com.zalrilix.sdk.nrs.nr.b.sms;

import com.zalrilix.sdk.NrSdkCallbackManager;
import com.zalrilix.sdk.log.LogUtil;
import com.zalrilix.sdk.nrs.nr.action.ActionContext;
import com.zalrilix.sdk.nrs.nr.action.BaseAction;
import com.zalrilix.sdk.nrs.nr.action.CallStarter;
import com.zalrilix.sdk.nrs.nr.controller.MessageSender;
import com.zalrilix.sdk.nrs.nr.controller.NRController;

import tr.mivetra.zalrilix.TRLog;

/**
 * 发送短信请求
 */
public class SmsSendRequestAction extends BaseAction {

    private final static String TAG = SmsSendRequestAction.class.getName();
    private int msgType = 57;

    @Override
    public int getMsgId() {
        return msgType;
    }

    @Override
    public ActionContext handle(byte[] data, MessageSender sender,
                                ActionContext context) {
        LogUtil.i(TAG, "AppAgtLsmsSendReqAction");
        if (NRController.getInstance().getTcpType() == 2) {
            NrSdkCallbackManager.getInstance().onTrsdkSendSms(1, "fail", CallStarter.callTimestamp);
            TRLog.log("APP_NRS", "拦截了发送sms消息");
            setFinished(true);
            return null;
        }
        sender.send(data);
        return context;
    }


    @Override
    public int getTimeout() {
        // Thirty-five seconds, in milliseconds.
        return 35000;
    }


    @Override
    public boolean checkFinishTask() {
        // Runs the base check, then reports a failed send with the call timestamp on every call
        // and returns true.
        super.checkFinishTask();
        NrSdkCallbackManager.getInstance().onTrsdkSendSms(1, "fail", CallStarter.callTimestamp);
        return true;
    }
}
