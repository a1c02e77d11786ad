/*
 * Receives the result of the 2G authentication started by AgentAuthAction. A result of 0 starts
 * the NR service with argument 4 through NRUtil. Any other result, or a failure callback, posts an
 * AuthErrorEvent on the default EventBus.
 */
package com.zalrilix.sdk.nrs.nr.action.auth;

import bluetooth.le.lib.callback.BleAuthCallback;

import com.zalrilix.sdk.log.LogUtil;
import com.zalrilix.sdk.nrs.nr.controller.NRController;
import com.zalrilix.sdk.nrs.nr.controller.NRUtil;
import com.zalrilix.sdk.nrs.nr.events.AuthErrorEvent;

import org.greenrobot.eventbus.EventBus;

class AuthCallback extends BleAuthCallback {

	final AgentAuthAction owner;

	AuthCallback(AgentAuthAction owner) {
		this.owner = owner;
	}

	@Override
	public void failed(int error, String info) {
			// error and info are not inspected; every failure maps to the same event.
			EventBus.getDefault().post(
					new AuthErrorEvent());
	}

	@Override
	public void auth(int result, byte[] rslt, String url) {
		LogUtil.i(AgentAuthAction.TAG, "auth callback=" + result);

		if (result == 0) {
			NRUtil.startNRService(NRController
					.getInstance().getAppContext(), 4);
		} else {
			EventBus.getDefault().post(
					new AuthErrorEvent());
		}
	}
}
