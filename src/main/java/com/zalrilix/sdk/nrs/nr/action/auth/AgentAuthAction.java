/*
 * Handles message id 3 by parsing an AuthRequestMsg and starting a Bluetooth authentication
 * through ServiceDelegate, using the MAC stored for the current user. The network type in the
 * message picks the variant. On 2G only the token is sent and AuthCallback gets the result;
 * otherwise the extra data is sent too and LoggingAuthCallback gets it. The outcome arrives later
 * in those callbacks, so handle returns the context unchanged and never marks the action finished.
 */
package com.zalrilix.sdk.nrs.nr.action.auth;

import bluetooth.le.lib.delegate.ServiceDelegate;

import com.zalrilix.sdk.log.LogUtil;
import com.zalrilix.sdk.nrs.nr.action.ActionContext;
import com.zalrilix.sdk.nrs.nr.action.BaseAction;
import com.zalrilix.sdk.nrs.nr.controller.MessageSender;
import com.zalrilix.sdk.nrs.nr.controller.NRController;
import com.zalrilix.sdk.nrs.nr.msg.AuthRequestMsg;
import com.zalrilix.sdk.nrs.nr.util.ByteUtil;
import com.zalrilix.sdk.util.NrCommandUtil;
import com.zalrilix.sdk.util.SpUtil;

import tr.mivetra.zalrilix.TRLog;

public class AgentAuthAction extends BaseAction {

	static final String TAG = AgentAuthAction.class.getName();

	private int msgId = 3;

	@Override
	public int getMsgId() {
		return msgId;
	}

	@Override
	public ActionContext handle(byte[] data, MessageSender sender,
                                ActionContext context) {
		// The boolean from process is ignored; process returns true on every path.
		process(new AuthRequestMsg(data), sender, context);
		return context;
	}

	private boolean process(AuthRequestMsg msg, MessageSender sender,
                            ActionContext context) {
		LogUtil.i(TAG, "msg=AGENT_APP_AUTH_REQ");
		// 不同网络环境执行不同校验方式
		String btMac = SpUtil.getBtMac(NRController.getInstance().getAppContext(), NRController.getInstance().getUserName());
		TRLog.log("4","NtoA004,%s,%s", NrCommandUtil.bytesToHexString(msg.authToken), NrCommandUtil.bytesToHexString(msg.extraData));
		if (msg.is2GNetwork()) {
			LogUtil.d(TAG, "2G网络");
			// Exceptions from the auth call are printed and swallowed, so this path posts no
			// AuthErrorEvent.
			try {
				// Null extra data is the 2G form of the request.
				ServiceDelegate.auth(btMac, msg.authToken, null, new AuthCallback(
						this));
			} catch (Exception e) {
				e.printStackTrace();
			}
			LogUtil.i(4, "NtoA004,%s",
					ByteUtil.toHexString(msg.authToken));
		} else {
			LogUtil.d(TAG, "非2G网络");
			try {
				ServiceDelegate.auth(btMac, msg.authToken, msg.extraData, new LoggingAuthCallback(this));
			} catch (Exception e) {
				e.printStackTrace();
			}
			LogUtil.i(4, "NtoA004,%s,%s",
					ByteUtil.toHexString(msg.authToken),
					ByteUtil.toHexString(msg.extraData));
		}
		return true;
	}
}
