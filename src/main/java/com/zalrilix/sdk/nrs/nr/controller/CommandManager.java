/*
 * Reassembles framed messages from a byte stream, where each frame is a 4-byte message id, a
 * 4-byte content length and that many content bytes. Each chunk is appended to one shared
 * CommandBuffer, and each complete frame is passed to the callback with flag 0. An incomplete tail
 * is kept at the front of the buffer for the next call only when the chunk was exactly 2048 bytes.
 */
package com.zalrilix.sdk.nrs.nr.controller;

import android.util.Log;

import bluetooth.le.lib.util.ByteUtil;

import com.zalrilix.sdk.nrs.nr.msg.MsgId;

import tr.mivetra.zalrilix.TRLog;

/**
 * 收发数据头
 * msgid + len
 * 
 * msgid	4 bytes
 * len		4 bytes
 * 4 + 4 = 8
 * 
 * */
public class CommandManager{
	
	private static CommandManager instance;
	private static CommandBuffer buffer;
	private CommandManager() {
		
	}
	public static CommandManager getInstance(){
		if (instance == null) {
			instance = new CommandManager();
			// The buffer is created once with the singleton, so bytes kept from one parseMessages
			// call carry over to the next.
			buffer = new CommandBuffer();
		}
		return instance;
	}

	public synchronized void parseMessages(byte[] data, int length, MessageSender.MessageCallback callback) {
		if(callback == null){
			Log.e("CommandManager", "mCallback == null");
			return;
		}
		buffer.length += length;

		if (buffer.length > buffer.capacity) {
			buffer.grow();
		}
		// grow runs before the copy so the new bytes fit after those already held; for example,
		// 1400 held plus a 2048-byte chunk gives length 3448 and a 3448-byte array.
		System.arraycopy(data, 0, buffer.data, buffer.length - length, length);
		for (int i = 0; i < buffer.length;) {
			// After a 2048-byte chunk, fewer than 8 bytes left (say 5) are a partial header, so
			// they are moved to index 0 and buffer.length becomes 5.
			if(length == 2048 && (buffer.length - i < 8)){
				byte[] cacheData = ByteUtil.subArray(buffer.data, i, buffer.length - i);
				System.arraycopy(cacheData, 0, buffer.data, 0, buffer.length - i);
				TRLog.log("APP_NRS", "拼接消息 len :" + buffer.length + "   i :" + i);
				TRLog.log("APP_NRS", "拼接消息 :" + ByteUtil.toHexString(cacheData));
				buffer.length -= i;
				return;
			}
			
			int iMsgID = ByteUtil.getInt(ByteUtil.subArray(buffer.data, i, 4));			
			i += 4;
			int iContentLen = ByteUtil.getInt(ByteUtil.subArray(
					buffer.data, i, 4));
			// When the length is bad or runs past the buffered bytes, a shorter chunk drops
			// everything and reports flag 1 with a null frame; a 2048-byte chunk moves the frame,
			// starting at its id, to index 0.
			if (iContentLen < 0 || iContentLen > buffer.length - i - 4 ) {
				
				if(length < 2048){
					TRLog.log("CommandManager", "iContentLen :" + iContentLen + "     len :" + buffer.length + "   i :" + (i - 4));
					TRLog.log("CommandManager", "收到消息:", "iContentLen 长度异常,重连tcp");
					buffer.length = 0;
					callback.onMessage(0, null,1);
					return;
				}else if(length == 2048){
					byte[] cacheData = ByteUtil.subArray(buffer.data, i-4, buffer.length - i + 4);
					System.arraycopy(cacheData, 0, buffer.data, 0, buffer.length - i + 4);
					buffer.length -= (i - 4);
					TRLog.log("CommandManager", "拼接消息:" +ByteUtil.toHexString(cacheData));		
					TRLog.log("CommandManager", "拼接消息id:" + MsgId.getMsgStr(iMsgID));		
				}
				return;
		}

			// The slice starts at the id, because i was already moved past it, and spans 8 +
			// iContentLen bytes, headers included.
			byte[] mMsgData = ByteUtil.subArray(buffer.data, i - 4, iContentLen
					+ 4 + 4);
			i += 4 + iContentLen;

			TRLog.log("CommandManager", "收到消息:" + MsgId.getMsgStr(iMsgID));

			if (i == buffer.length) {
				buffer.length = 0;
			}
			
			callback.onMessage(iMsgID, mMsgData, 0);
			

		}
	}

}
