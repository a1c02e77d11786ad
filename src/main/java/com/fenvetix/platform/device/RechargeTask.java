/*
 * Logs into the business service, then processes a main recharge order for the card type and
 * amount through the session's client and reports the returned code as {"result": code}. It
 * decodes the two hex strings and uses the default recharge mode just as RechargeOrderTask does. A
 * non-zero login code or any exception is reported as a failure.
 */
package com.fenvetix.platform.device;

import cn.com.melrevik.tsm.business.enums.EnumRechargeMode;

import com.fenvetix.library.util.StringUtil;

import org.json.JSONObject;

class RechargeTask extends ExecutorTask {

	private final DeviceManger manager;
	final int cardType;
	final String firstHex;
	final String secondHex;
	final int amount;
	final String sessionKey;
	final String account;

	RechargeTask(DeviceManger manager, ExecutingHandler handler, String account, String sessionKey, String firstHex, String secondHex, int cardType, int amount) {
		super(handler);
		this.manager = manager;
		this.account = account;
		this.sessionKey = sessionKey;
		this.firstHex = firstHex;
		this.secondHex = secondHex;
		this.cardType = cardType;
		this.amount = amount;
	}

	@Override
	public void run() {
		try {
			int code = this.manager.loginWithPassword(account, sessionKey);
			if (code == 0) {
				byte[] firstBytes = StringUtil.hexToBytes(firstHex);
				byte[] secondBytes = StringUtil.hexToBytes(secondHex);
				int mode = EnumRechargeMode.DEFAULT.getId();
				int result = this.manager.getNfcosClient(sessionKey).processMainOrder(DeviceManger.cardAppTypeOf(cardType), amount, mode, firstBytes, secondBytes);

				JSONObject jo = new JSONObject();
				// The client's code is reported as a success whatever its value; only an exception
				// takes the failure path.
				jo.put("result", result);
				notifySuccess(this.manager.connectedDevice, jo);
			} else {
				notifyFailure(new Exception("business login failed"));
			}
		} catch (Exception e) {
			notifyFailure(e);
		}
	}
}
