/*
 * Announces a newly arrived message to the rest of the app in three ways. It sends a broadcast
 * carrying the sender, avatar URL and message id, raises the main-tab count by one, and posts the
 * message object on the default EventBus. Subscribers for TraMessage on that bus receive the same
 * object that was broadcast.
 */
package com.zalrilix.sdk.glms.SDK;

import android.content.Intent;
import android.os.Bundle;

import com.zalrilix.sdk.glms.GetMsg.FetchMessage;
import com.zalrilix.sdk.glms.response.TraMessage;
import com.zalrilix.sdk.nrs.nr.controller.NRController;

import org.greenrobot.eventbus.EventBus;

final class NewMessageNotifier implements Runnable {

	final TraMessage message;

	NewMessageNotifier(TraMessage message) {
		this.message = message;
	}

	@Override
	public void run() {
		FetchMessage.setMsg_count(FetchMessage.getMsg_count());

		String msgHeadUrl = message.getHead_portrait();
		String from = message.getFrom();
		Intent small_intent = new Intent();
		small_intent.setAction("com.zalrilix.v2.receiver.getMessage");
		Bundle bundle = new Bundle();
		bundle.putString("message_from_head", msgHeadUrl);
		bundle.putString("from", from);
		bundle.putInt("messageId", message.getMsg_id());
		bundle.putInt("type", 1);
		small_intent.putExtras(bundle);
		NRController.getInstance().getAppContext().sendBroadcast(small_intent);

		ZalriLixAPI.sendMainTabMsgCount(1);
		EventBus.getDefault().post(message);
	}

}
