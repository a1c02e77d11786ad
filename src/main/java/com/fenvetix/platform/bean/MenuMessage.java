package com.fenvetix.platform.bean;

import com.fenvetix.platform.R;
import com.fenvetix.platform.common.ApplicationEx;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Message item; fields are public and also have accessors, so they can change without going
 * through the setters.
 */
public class MenuMessage {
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
	 * Parses a server array into messages; every item is marked unread and given the current
	 * user's id.
	 */
	public static List<MenuMessage> parseList(JSONArray paramJSONArray) {
		List<MenuMessage> list = new ArrayList<MenuMessage>();
		// The loop exits only through the return below; an empty array returns an empty list.
		for (int i = 0;; i++) {
			if (i >= paramJSONArray.length()) {
				return list;
			}
			MenuMessage localMessageInfo = new MenuMessage();
			JSONObject localJSONObject = null;
			try {
				// If getJSONObject fails, the exception is only printed and localJSONObject stays
				// null, so the has() call below throws a NullPointerException.
				localJSONObject = paramJSONArray.getJSONObject(i);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Keys are capitalised in the server JSON; a missing key leaves the field null rather
			// than "".
			if (localJSONObject.has("MsgId")) {
				localMessageInfo.setMsgId(localJSONObject.optString("MsgId"));
			}
			if (localJSONObject.has("Tag")) {
				localMessageInfo.setTag(localJSONObject.optString("Tag"));
			}
			if (localJSONObject.has("MsgType")) {
				String msgType = localJSONObject.optString("MsgType");
				localMessageInfo.setMsgType(msgType);
			}
			if (localJSONObject.has("Title")) {
				localMessageInfo.setTitle(localJSONObject.optString("Title"));
			}
			if (localJSONObject.has("CreateTime")) {
				localMessageInfo.setCreateTime(localJSONObject
						.optString("CreateTime"));
			}
			if (localJSONObject.has("Content")) {
				localMessageInfo.setContent(localJSONObject.optString("Content"));
			}
			// drawableId falls back to the checkbox icon when the JSON has none.
			if (localJSONObject.has("drawableId")) {
				localMessageInfo.setDrawableId(localJSONObject
						.optInt("drawableId"));
			} else {
				localMessageInfo.setDrawableId(R.drawable.message_checkbox);
			}

			localMessageInfo.setReadFlag(0);
			// Requires a logged-in user; getUser() must be non-null or parsing fails on the first
			// item.
			localMessageInfo.setUserId(ApplicationEx.getInstance().getUserInfo().getUserId());
			list.add(localMessageInfo);
		}
	}

	/**
	 * id has no getter and parseList never sets it, so it stays 0 unless assigned here.
	 */
	public final void setId(int paramInt) {
		this.id = paramInt;
	}

	public final String getMsgId() {
		return msgId;
	}

	public final void setMsgId(String paramString) {
		this.msgId = paramString;
	}

	public final String getUserId() {
		return userId;
	}

	public final void setUserId(String paramString) {
		this.userId = paramString;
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

	public final void setTag(String paramString) {
		this.tag = paramString;
	}

	public final String getMsgType() {
		return msgType;
	}

	public final void setMsgType(String paramString) {
		this.msgType = paramString;
	}

	public final String getTitle() {
		return this.title;
	}

	public final void setTitle(String paramString) {
		this.title = paramString;
	}

	public final String getContent() {
		return this.content;
	}

	public final void setContent(String paramString) {
		this.content = paramString;
	}

	public final String getCreateTime() {
		return this.createTime;
	}

	public final void setCreateTime(String paramString) {
		this.createTime = paramString;
	}

	public final int getDrawableId() {
		return drawableId;
	}

	public final void setDrawableId(int drawableId) {
		this.drawableId = drawableId;
	}
}
