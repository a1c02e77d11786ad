/*
 * Receives the result of the non-2G authentication started by AgentAuthAction and also writes the
 * result code and returned URL to TRLog. Result 0 starts the NR service with argument 4 through
 * NRUtil. Any other result, and any failure callback, posts an AuthErrorEvent on the default
 * EventBus.
 */
package com.zalrilix.sdk.nrs.nr.action.auth;

import bluetooth.le.lib.callback.BleAuthCallback;

import com.zalrilix.sdk.log.LogUtil;
import com.zalrilix.sdk.nrs.nr.controller.NRController;
import com.zalrilix.sdk.nrs.nr.controller.NRUtil;
import com.zalrilix.sdk.nrs.nr.events.AuthErrorEvent;

import org.greenrobot.eventbus.EventBus;

import tr.mivetra.zalrilix.TRLog;

class LoggingAuthCallback extends BleAuthCallback {

	final AgentAuthAction owner;

	LoggingAuthCallback(AgentAuthAction owner) {
		this.owner = owner;
	}

	@Override
	public void failed(int error, String info) {
		EventBus.getDefault().post(new AuthErrorEvent());
	}

	@Override
	public void auth(int result, byte[] rslt, String url) {
		LogUtil.i(AgentAuthAction.TAG, "auth callback=" + result);
		// Logged before the branch, so failing results are recorded as well as successful ones.
		TRLog.log("4","AtoN004,%d,%s", result, url);

		if (result == 0) {
			NRUtil.startNRService(NRController
					.getInstance().getAppContext(), 4);
		} else {
			EventBus.getDefault().post(new AuthErrorEvent());
		}
	}
}
