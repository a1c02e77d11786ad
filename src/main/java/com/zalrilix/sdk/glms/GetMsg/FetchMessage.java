/*
 * Pulls messages from the server in batches and keeps polling while batches keep arriving.
 * fetchMsg sends the instance's max_id cursor to ZalriLixAPI.getMessage. On a successful,
 * non-empty reply it raises the cursor, marks each message with type 2 and records its recipient
 * with NRController. It then passes each message to downloadIfNeed and asks for the next batch
 * with the new cursor. The static fields hold a shared Handler, a contact list, counters and a
 * spare id, which callers read and write through the static accessors.
 */
package com.zalrilix.sdk.glms.GetMsg;

import android.os.Handler;
import android.os.SystemClock;

import com.zalrilix.sdk.glms.SDK.CallBack;
import com.zalrilix.sdk.glms.SDK.ZalriLixAPI;
import com.zalrilix.sdk.glms.SDK.model.ContactModel;
import com.zalrilix.sdk.glms.response.ApiResponse;
import com.zalrilix.sdk.glms.response.ResponseParser;
import com.zalrilix.sdk.glms.response.TraMessage;
import com.zalrilix.sdk.log.LOGManager;
import com.zalrilix.sdk.log.LogUtil;
import com.zalrilix.sdk.nrs.nr.controller.NRController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *
 * 通过notifyme 同步消息 也可以主动同步消息
 */
public class FetchMessage {
	public static int tempMaxId = -1;
	/**
	 * One list shared process-wide; setContactIdList swaps in the caller's list, and the getter
	 * returns that same live list.
	 */
	public static List<Map<String, ContactModel>> contactIdList = new ArrayList<Map<String, ContactModel>>();
	public static int msg_count , unReadMsg;
	private static Handler handler ;
	public FetchMessage() {
		// The no-argument Handler binds to the calling thread's Looper and throws if that thread
		// has none; each new instance replaces the handler that every caller of getHandler sees.
		handler = new Handler();
	}
	
	public static Handler getHandler() {
		return handler;
	}

	public static void setHandler(Handler handler) {
		FetchMessage.handler = handler;
	}

	public static List<Map<String, ContactModel>> getContactIdList() {
		return contactIdList;
	}

	public static void setContactIdList(
			List<Map<String, ContactModel>> contactIdList) {
		FetchMessage.contactIdList = contactIdList;
	}

	public static int getMsg_count() {
		return msg_count;
	}

	public static void setMsg_count(int msg_count) {
		FetchMessage.msg_count = msg_count;
	}

	public static int getUnReadMsg() {
		return unReadMsg;
	}

	public static int getTempMaxId() {
		return tempMaxId;
	}

	public static void setTempMaxId(int tempMaxId) {
		FetchMessage.tempMaxId = tempMaxId;
	}

	public static void setUnReadMsg(int unReadMsg) {
		FetchMessage.unReadMsg = unReadMsg;
	}
	
	/**
	 * Per-instance cursor, starting at 0; it only grows, to the largest msg_id seen so far.
	 */
	int max_id = 0;
	public void fetchMsg() {
		ZalriLixAPI.getMessage(max_id, new CallBack() {
			@Override
			public void onSuccess(String message) {
				ApiResponse result = ResponseParser.parse(message);
				// A null parse result or a non-success status is dropped without any log or retry.
				if (null!=result && result.getStatus().isSuccess()){
					List<TraMessage> msg = result.getData().getMessages();
					if (null!=msg&&msg.size()>0) {
						LogUtil.i("总共取到 ", msg.size() + " 条消息");
						for (int i = 0; i < msg.size(); i ++) {
							if (msg.get(i).getType() != 16) {
								msg.get(i).getType();
							}
							// Example: a batch with msg_id 5, 9 and 7 leaves max_id at 9, and 9 is
							// sent with the next request.
							max_id = Math.max(msg.get(i).getMsg_id(), max_id);
							msg.get(i).setMsg_type(2);
							// Called once per message, so when a batch has several recipients, the
							// last message's recipient is the one that stays set.
							NRController.getInstance().setRegCode(msg.get(i).getTo());
						}
						final List<TraMessage> messages = result.getData().getMessages();
						if (messages.size() <= 0) {//无消息，定时1000毫秒，再请求一次 
							LOGManager.d("message:没有消息，我要请求notifyme");
							max_id = 0;
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									SystemClock.sleep(1000L);
									ZalriLixAPI.getMessageInOrtherThread(max_id);									
								}
							}).start();	
						}else{//如果有消息，直接请求 
							// Each message is handed to downloadIfNeed before the next batch is
							// requested, so the next request is sent only after the whole batch
							// has been handed over.
							for (int j = 0; j < msg.size(); j ++) {
								ZalriLixAPI.downloadIfNeed(messages.get(j));
								LOGManager.d("message:有消息，我要再请求一次");
							}							
							LogUtil.i("max_id in getmessage ", max_id+"");
							ZalriLixAPI.getMessageInOrtherThread(max_id);						
						}
					}
				}
			}
			@Override
			public void onFailure(String errorMessage) {	
				// Failures are only logged; nothing schedules another request, so polling stops
				// until fetchMsg is called again.
				LOGManager.d("Failure message=" + errorMessage);
			}
		});
	}
}
