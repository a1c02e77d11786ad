/*
 * Logs into the business service, then queries a status code from the session's client using
 * timeValue as bytes, and reports it as {"result": code}. A non-zero login code or any exception
 * is reported as a failure.
 */
package com.fenvetix.platform.device;

import com.fenvetix.library.util.StringUtil;

import org.json.JSONObject;

class QueryTask extends ExecutorTask {

	private final DeviceManger manager;
	final String timeValue;
	final String dataHex;
	final String sessionKey;
	final String account;

	QueryTask(DeviceManger manager, ExecutingHandler handler, String account, String sessionKey, String timeValue, String dataHex) {
		super(handler);
		this.manager = manager;
		this.account = account;
		this.sessionKey = sessionKey;
		this.timeValue = timeValue;
		this.dataHex = dataHex;
	}

	@Override
	public void run() {
		try {
			int result = this.manager.loginWithPassword(account, sessionKey);
			if (result == 0) {
				// timeValue must be a decimal integer string; a non-numeric value throws and is
				// reported as a failure.
				byte[] aTime = StringUtil.longToBytes(Long.parseLong(this.timeValue));
				byte[] data = StringUtil.hexToBytes(dataHex);
				int code = this.manager.getNfcosClient(sessionKey).queryStatus(aTime);
				JSONObject json = new JSONObject();
				json.put("result", code);
				notifySuccess(this.manager.connectedDevice, json);
			} else {
				notifyFailure(new Exception("business login failed"));
			}
		} catch (Exception e) {
			notifyFailure(e);
		}
	}
}
