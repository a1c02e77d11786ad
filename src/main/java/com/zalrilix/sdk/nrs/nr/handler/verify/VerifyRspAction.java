/*
 * Handles the server's verification reply, message 53, according to the version field of the
 * parsed QueryMessage. Version 0 stores in CallStarter.callerNumber the number the verification
 * SMS is to be sent to, version 1 reports success as (0, 1), and any other value reports failure
 * with status 1. Every path clears speakerEnabled and finishes the action, and the action allows
 * 40000 ms before timing out.
 */
package com.zalrilix.sdk.nrs.nr.handler.verify;

import android.text.TextUtils;

import com.zalrilix.sdk.NrSdkCallbackManager;
import com.zalrilix.sdk.log.LogUtil;
import com.zalrilix.sdk.nrs.nr.action.ActionContext;
import com.zalrilix.sdk.nrs.nr.action.BaseAction;
import com.zalrilix.sdk.nrs.nr.action.CallStarter;
import com.zalrilix.sdk.nrs.nr.controller.MessageSender;
import com.zalrilix.sdk.nrs.nr.msg.QueryMessage;

import tr.mivetra.zalrilix.TRLog;

public class VerifyRspAction extends BaseAction {
	private static final String TAG = VerifyRspAction.class.getName();
	private int msgId = 53;
	@Override
	public int getMsgId() {
		return msgId;
	}

	@Override
	public ActionContext handle(byte[] msg, MessageSender sender, ActionContext context) {
		LogUtil.i(TAG, "AgtAppUserVerifyRsp");
		QueryMessage nr = new QueryMessage(msg);
		TRLog.log("4", "NtoA020,%d", nr.getVersion());
		TRLog.log("APP-NRS", "通过蓝牙盒子验证账号结果（0-需要去验证，1-verifysucc,%d", nr.getVersion());
		// Version 0 triggers no callback here; the result is left to the SMS step or to
		// checkFinishTask.
		if (nr.getVersion() == 0) {
			CallStarter.callerNumber = nr.getValue();
			TRLog.log("4", "服务器起给的要下发验证短信的号码:%s", nr.getValue());
		} else if (nr.getVersion() == 1) {
			NrSdkCallbackManager.getInstance().onTrsdkVerifyByBox(0,1,"success");
		} else {
			NrSdkCallbackManager.getInstance().onTrsdkVerifyByBox(1, 0, "验证失败,请稍后再试");
		}

		CallStarter.speakerEnabled = false;
		setFinished(true);
		return context;
	}

	@Override
	public int getTimeout() {
		return 40000;
	}

	@Override
	public boolean checkFinishTask() {
		// only while the verification SMS is awaited: SmsRecvAction clears the number once it came
		if (!TextUtils.isEmpty(CallStarter.callerNumber)) {
			// A number that is still set is reported as code 106, and the method returns true in
			// both cases.
			NrSdkCallbackManager.getInstance().onTrsdkVerifyByBox(106, 0, "验证短信超时");
		}
		return true;
	}

}
