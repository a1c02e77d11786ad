/*
 * Registers the handlers used during verification: the request action (id 52), its response action
 * (id 53) and SmsRecvAction.
 */
package com.zalrilix.sdk.nrs.nr.handler.verify;

import com.zalrilix.sdk.nrs.nr.action.ActionDispatcher;
import com.zalrilix.sdk.nrs.nr.action.BaseAction;
import com.zalrilix.sdk.nrs.nr.sms.SmsRecvAction;

import java.util.List;

public class VerifyActions extends ActionDispatcher {
	@Override
	public void registerActions(List<BaseAction> actions) {
		actions.add(new VerifyReqAction());
		actions.add(new VerifyRspAction());
		actions.add(new SmsRecvAction());
	}
}
