package com.fenvetix.platform.device.lvxin;

import com.fenvetix.platform.bean.Message;

import java.util.HashMap;

public class LongMessage {

	public static LongMessage instance;
	public HashMap<Integer, Message> messages = new HashMap<Integer, Message>();;

	/**
	 * 获取单例LongMessage
	 * */
	public static LongMessage getInstance() {
		if(instance == null) {
			instance = new LongMessage();
		}
		return instance;
	}
	
	private LongMessage() {

	}

	public final void addMessage(int nr, Message message) {
		// A repeated number replaces the earlier segment instead of adding a second one.
		messages.put(nr, message);
	}
	
	/**
	 * 按序号（从1开始）拼接所有分段内容
	 * */
	public final String joinMessages() {
		String str = "";
		for(int i = 0; i < messages.size(); i++) {
			// Keys must run 1..size with no gaps; a missing key makes get return null and this
			// line throw. Example: keys {1,3} give size 2, so key 2 is looked up and fails.
			String msg = messages.get(i+1).getContent();
			str += msg;
		}
		return str;
	}
}
