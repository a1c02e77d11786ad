/*
 * Reads the balance of the card app selected by cardType through the session's client and reports
 * it as {"Balance": n}. Any exception is reported as a failure.
 */
package com.fenvetix.platform.device;

import org.json.JSONObject;

class QueryBalanceTask extends ExecutorTask {

	private final DeviceManger manager;
	final int cardType;
	final String sessionKey;

	QueryBalanceTask(DeviceManger manager, ExecutingHandler handler, String sessionKey, int cardType) {
		super(handler);
		this.manager = manager;
		this.sessionKey = sessionKey;
		this.cardType = cardType;
	}

	@Override
	public void run() {
		try {
			int balance = this.manager.getNfcosClient(sessionKey).getCardAppBalance(DeviceManger.cardAppTypeOf(cardType));
			JSONObject jo = new JSONObject();
			jo.put("Balance", balance);
			notifySuccess(this.manager.connectedDevice, jo);
		} catch (Exception e) {
			notifyFailure(e);
		}
	}
}
