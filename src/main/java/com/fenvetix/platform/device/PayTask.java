/*
 * Logs into the business service with the account and session key, then asks the session's client
 * to verify the amount and data bytes. It reports {"result": 0} when verified and {"result": 1}
 * otherwise. A non-zero login code or any exception is reported as a failure.
 */
package com.fenvetix.platform.device;

import com.fenvetix.library.util.StringUtil;

import org.json.JSONObject;

class PayTask extends ExecutorTask {

	private final DeviceManger manager;
	final String amount;
	final String dataHex;
	final String sessionKey;
	final String account;

	PayTask(DeviceManger manager, ExecutingHandler handler, String account, String sessionKey, String amount, String dataHex) {
		super(handler);
		this.manager = manager;
		this.account = account;
		this.sessionKey = sessionKey;
		this.amount = amount;
		this.dataHex = dataHex;
	}

	@Override
	public void run() {
		try {
			int returnCode = this.manager.loginWithPassword(account, sessionKey);
			if (returnCode == 0) {
				// amount must be a decimal integer string: "1500" is parsed to a long and
				// converted by longToBytes, while a non-numeric value throws into the failure
				// path.
				byte[] amountBytes = StringUtil.longToBytes(Long.parseLong(amount));
				byte[] dataBytes = StringUtil.hexToBytes(dataHex);
				boolean result = this.manager.getNfcosClient(sessionKey).verify(amountBytes, dataBytes);
				JSONObject jo = new JSONObject();
				jo.put("result", result ? 0 : 1);
				notifySuccess(this.manager.connectedDevice, jo);
			} else {
				notifyFailure(new Exception("business login failed"));
			}
		} catch (Exception e) {
			notifyFailure(e);
		}
	}
}
