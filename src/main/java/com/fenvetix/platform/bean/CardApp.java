/*
 * Holds one card application record with user, SE, application, expiry, card number and five
 * generic values. It can be filled from a database row and turned into JSON or its JSON text.
 */
package com.fenvetix.platform.bean;

import android.database.Cursor;

import org.json.JSONException;
import org.json.JSONObject;

public class CardApp {
	/**
	 * The "" defaults hold only for the no-arg constructor; the Cursor constructor overwrites
	 * every field, so a SQL NULL column becomes null.
	 */
	private String userId = "";
	private String seId = "";
	private String aid = "";
	private String expiredDate = "";
	private String cardNo = "";
	private String value0 = "";
	private String value1 = "";
	private String value2 = "";
	private String value3 = "";
	private String value4 = "";

	public CardApp() {
	}

	/**
	 * Reads each field by column name from the cursor's current row, so the cursor must already be
	 * moved onto a row. value0 to value4 have no setters and get values only here.
	 */
	public CardApp(Cursor cursor) {
		userId = cursor.getString(cursor.getColumnIndex("userId"));
		seId = cursor.getString(cursor.getColumnIndex("seId"));
		aid = cursor.getString(cursor.getColumnIndex("aid"));
		expiredDate = cursor.getString(cursor.getColumnIndex("expiredDate"));
		cardNo = cursor.getString(cursor.getColumnIndex("cardNo"));
		value0 = cursor.getString(cursor.getColumnIndex("value0"));
		value1 = cursor.getString(cursor.getColumnIndex("value1"));
		value2 = cursor.getString(cursor.getColumnIndex("value2"));
		value3 = cursor.getString(cursor.getColumnIndex("value3"));
		value4 = cursor.getString(cursor.getColumnIndex("value4"));
	}

	public final String getUserId() {
		return userId;
	}

	public final void setUserId(String userId) {
		this.userId = userId;
	}

	public final String getSeId() {
		return seId;
	}

	public final void setSeId(String seId) {
		this.seId = seId;
	}

	public final String getAid() {
		return aid;
	}

	public final void setAid(String aid) {
		this.aid = aid;
	}

	public final String getExpiredDate() {
		return expiredDate;
	}

	public final void setExpiredDate(String expiredDate) {
		this.expiredDate = expiredDate;
	}

	public final String getCardNo() {
		return cardNo;
	}

	public final void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public final String getValue0() {
		return value0;
	}

	public final String getValue1() {
		return value1;
	}

	public final String getValue2() {
		return value2;
	}

	public final String getValue3() {
		return value3;
	}

	public final String getValue4() {
		return value4;
	}

	/**
	 * A field that is null is left out, since put with a null value removes the key. Keys are
	 * fixed non-null strings, so the catch is not expected to run; if it did, the partly filled
	 * object would still be returned.
	 */
	public final JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("userId", userId);
			json.put("seId", seId);
			json.put("aid", aid);
			json.put("cardNo", cardNo);
			json.put("expiredDate", expiredDate);
			json.put("value0", value0);
			json.put("value1", value1);
			json.put("value2", value2);
			json.put("value3", value3);
			json.put("value4", value4);
			return json;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public String toString() {
		return toJson().toString();
	}

}
