package com.fenvetix.platform.device.lvxin;

import com.fenvetix.platform.bean.Message;

import java.util.HashMap;
import java.util.TreeMap;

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
		for(Message segment : new TreeMap<Integer, Message>(messages).values()) {
			// Segments are joined in ascending order of their numbers; a missing number is
			// simply skipped. Example: keys {1,3} join segment 1 followed by segment 3.
			String msg = segment.getContent();
			str += msg;
		}
		return str;
	}
}
