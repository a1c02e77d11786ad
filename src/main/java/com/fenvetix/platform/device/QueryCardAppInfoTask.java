/*
 * Fetches card app info for the card type through the session's client and reports it as a JSON
 * object with CardNo, CardSn, ExpirationDate and Balance. Any exception from the query or the
 * conversion is reported as a failure.
 */
package com.fenvetix.platform.device;

import cn.com.melrevik.tsm.business.bean.CardAppInfo;

import com.fenvetix.library.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

class QueryCardAppInfoTask extends ExecutorTask {

	private final DeviceManger manager;
	final int cardType;
	final String sessionKey;

	QueryCardAppInfoTask(DeviceManger manager, ExecutingHandler handler, String sessionKey, int cardType) {
		super(handler);
		this.manager = manager;
		this.sessionKey = sessionKey;
		this.cardType = cardType;
	}

	private static JSONObject toJson(CardAppInfo info) throws JSONException {
		JSONObject jo = new JSONObject();
		int balance = info.getPriority();
		String cardNo = "";
		// A null certificate leaves CardNo as an empty string; the key is still present in the
		// JSON.
		if (info.getCertificate() != null) cardNo = StringUtil.bytesToHex(info.getCertificate());
		String expiryDate = info.getLabel();
		String cardSn = info.getAppId();

		jo.put("CardNo", cardNo);
		jo.put("CardSn", cardSn);
		jo.put("ExpirationDate", expiryDate);
		jo.put("Balance", balance);

		return jo;
	}

	@Override
	public void run() {
		try {
			CardAppInfo info = this.manager.getNfcosClient(sessionKey).getCardAppInfo(DeviceManger.cardAppTypeOf(cardType));
			notifySuccess(this.manager.connectedDevice, toJson(info));
		} catch (Exception e) {
			notifyFailure(e);
		}
	}
}
