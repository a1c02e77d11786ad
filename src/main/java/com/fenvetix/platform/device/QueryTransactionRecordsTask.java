/*
 * Lists the card app's transaction records through the session's client and reports them as a JSON
 * array, with one object per record in list order. Any exception is reported as a failure.
 */
package com.fenvetix.platform.device;

import cn.com.melrevik.tsm.business.bean.CardAppRecord;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class QueryTransactionRecordsTask extends ExecutorTask {

	private final DeviceManger manager;
	final int cardType;
	final String sessionKey;

	QueryTransactionRecordsTask(DeviceManger manager, ExecutingHandler handler, String sessionKey, int cardType) {
		super(handler);
		this.manager = manager;
		this.sessionKey = sessionKey;
		this.cardType = cardType;
	}

	/**
	 * Each record gives deType from its trade type id, plus amount, balance, date and time. An
	 * empty list gives an empty array, while a null list, or a record with a null trade type,
	 * throws and fails the whole query.
	 */
	private static JSONArray toJsonArray(List<CardAppRecord> records) throws JSONException {
		JSONArray ja = new JSONArray();
		for (int i = 0; i < records.size(); i++) {
			CardAppRecord rcd = records.get(i);
			JSONObject jo = new JSONObject();

			int deType = rcd.getTradeType().getId();
			int amount = rcd.getAmount();
			int balance = rcd.getBalance();
			String date = rcd.getDateTime();
			String time = rcd.getDescription();

			jo.put("deType", deType);
			jo.put("amount", amount);
			jo.put("balance", balance);
			jo.put("date", date);
			jo.put("time", time);
			ja.put(jo);
		}
		return ja;
	}

	@Override
	public void run() {
		try {
			List<CardAppRecord> records = this.manager.getNfcosClient(sessionKey).listCardAppRecords(DeviceManger.cardAppTypeOf(cardType));
			notifySuccess(this.manager.connectedDevice, toJsonArray(records));
		} catch (Exception e) {
			notifyFailure(e);
		}
	}
}
