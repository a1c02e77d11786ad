/*
 * Turns a JSON array from a message list into MenuMessage objects for the current user. Each
 * element's known keys are copied into the public fields, which also have getters and setters.
 */
package com.fenvetix.platform.bean;

import com.fenvetix.platform.R;
import com.fenvetix.platform.common.ApplicationEx;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuMessage {
	/**
	 * Not filled by parseList, so it stays 0 until setId is called.
	 */
	public int id;
	public String msgId;
	public String userId;
	public String tag;
	public String msgType;
	public String title;
	public String content;
	public String createTime;
	public int drawableId;
	public int readFlag;// 阅读标志

	/**
	 * Returns an empty list for an empty array. Keys are matched case-sensitively, so a key
	 * spelled differently leaves that field null.
	 */
	public static List<MenuMessage> parseList(JSONArray jsonArray) {
		List<MenuMessage> list = new ArrayList<MenuMessage>();
		// The loop has no condition of its own and stops only through the return on the next line
		// once i reaches the array length.
		for (int i = 0;; i++) {
			if (i >= jsonArray.length()) {
				return list;
			}
			MenuMessage message = new MenuMessage();
			JSONObject messageJson = null;
			try {
				// If getJSONObject fails, the exception is only printed and messageJson stays
				// null, so the has() call below throws a NullPointerException.
				messageJson = jsonArray.getJSONObject(i);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (messageJson.has("MsgId")) {
				// optString is called only when the key is present, so a missing key leaves the
				// field null instead of setting "".
				message.setMsgId(messageJson.optString("MsgId"));
			}
			if (messageJson.has("Tag")) {
				message.setTag(messageJson.optString("Tag"));
			}
			if (messageJson.has("MsgType")) {
				String msgType = messageJson.optString("MsgType");
				message.setMsgType(msgType);
			}
			if (messageJson.has("Title")) {
				message.setTitle(messageJson.optString("Title"));
			}
			if (messageJson.has("CreateTime")) {
				message.setCreateTime(messageJson
						.optString("CreateTime"));
			}
			if (messageJson.has("Content")) {
				message.setContent(messageJson.optString("Content"));
			}
			// When the element has no drawableId, the default message_checkbox drawable is used.
			if (messageJson.has("drawableId")) {
				message.setDrawableId(messageJson
						.optInt("drawableId"));
			} else {
				message.setDrawableId(R.drawable.message_checkbox);
			}

			// Every parsed message starts as unread, whatever the JSON contains.
			message.setReadFlag(0);
			// Reads the user id from the app's current user info on each element, so that user
			// info must be set before parsing.
			message.setUserId(ApplicationEx.getInstance().getUserInfo().getUserId());
			list.add(message);
		}
	}

	public final void setId(int id) {
		this.id = id;
	}

	public final String getMsgId() {
		return msgId;
	}

	public final void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public final String getUserId() {
		return userId;
	}

	public final void setUserId(String userId) {
		this.userId = userId;
	}

	public final String getTag() {
		return tag;
	}

	public final int getReadFlag() {
		return readFlag;
	}

	public final void setReadFlag(int value) {
		readFlag = value;
	}

	public final void setTag(String tag) {
		this.tag = tag;
	}

	public final String getMsgType() {
		return msgType;
	}

	public final void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public final String getTitle() {
		return this.title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getContent() {
		return this.content;
	}

	public final void setContent(String content) {
		this.content = content;
	}

	public final String getCreateTime() {
		return this.createTime;
	}

	public final void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public final int getDrawableId() {
		return drawableId;
	}

	public final void setDrawableId(int drawableId) {
		this.drawableId = drawableId;
	}
}
