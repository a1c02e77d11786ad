/*
 * Reads pre-deposit info for the card type through the session's client and reports its limit as
 * "total" and its balance as "balance". Any exception is reported as a failure.
 */
package com.fenvetix.platform.device;

import cn.com.melrevik.tsm.business.bean.PreDepositInfo;

import org.json.JSONObject;

class QueryPreDepositTask extends ExecutorTask {

	private final DeviceManger manager;
	final int cardType;
	final String sessionKey;

	QueryPreDepositTask(DeviceManger manager, ExecutingHandler handler, String sessionKey, int cardType) {
		super(handler);
		this.manager = manager;
		this.sessionKey = sessionKey;
		this.cardType = cardType;
	}

	@Override
	public void run() {
		try {
			PreDepositInfo info = this.manager.getNfcosClient(sessionKey).getPreDepositInfo(DeviceManger.cardAppTypeOf(cardType));
			JSONObject jo = new JSONObject();
			jo.put("total", info.getLimit());
			jo.put("balance", info.getBalance());
			notifySuccess(this.manager.connectedDevice, jo);
		} catch (Exception e) {
			notifyFailure(e);
		}
	}
}
