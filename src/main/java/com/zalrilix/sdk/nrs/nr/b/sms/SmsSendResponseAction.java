/*
 * Handles the SMS send response (message id 13). The payload is parsed as an AckMessage, and its
 * result code is reported to the SDK callback together with the call timestamp. A code of 0 counts
 * as success and anything else as failure; the action then finishes.
 */
package com.zalrilix.sdk.nrs.nr.b.sms;

import com.zalrilix.sdk.NrSdkCallbackManager;
import com.zalrilix.sdk.log.LogUtil;
import com.zalrilix.sdk.nrs.nr.action.ActionContext;
import com.zalrilix.sdk.nrs.nr.action.BaseAction;
import com.zalrilix.sdk.nrs.nr.action.CallStarter;
import com.zalrilix.sdk.nrs.nr.controller.MessageSender;
import com.zalrilix.sdk.nrs.nr.msg.AckMessage;

import tr.mivetra.zalrilix.TRLog;

/**
 * 发送短信响应
 */
public class SmsSendResponseAction extends BaseAction {

    private final static String TAG = SmsSendResponseAction.class.getName();
    private int msgType = 13;

    @Override
    public int getMsgId() {
        return msgType;
    }

    @Override
    public ActionContext handle(byte[] data, MessageSender sender,
                                ActionContext context) {
        LogUtil.i(TAG, "AgtAppSmsSendRsp");
        AckMessage msg = new AckMessage(data);
        TRLog.log("4", "NtoA010,%d", msg.resultCode);
        // The callback code is derived from the result. For example, resultCode 0 gives callback 0
        // with "success", while resultCode 5 gives callback 1 with "fail".
        if (msg.resultCode != 0) {
            LogUtil.i(TAG, "send SMS failed[%d]");
            NrSdkCallbackManager.getInstance().onTrsdkSendSms(1, "fail", CallStarter.callTimestamp);
        } else {
            LogUtil.i(TAG, "send SMS success");
            NrSdkCallbackManager.getInstance().onTrsdkSendSms(0, "success", CallStarter.callTimestamp);
        }
        setFinished(true);
        return context;
    }

}
