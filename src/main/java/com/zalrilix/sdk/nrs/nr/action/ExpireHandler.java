/*
 * Receives expiry messages scheduled by its owning dispatcher and finds the action whose id the
 * message carries. It then posts an ExpireEvent with that id and the action's checkFinishTask
 * result on the default EventBus. Messages with other what codes go straight to the base Handler.
 */
package com.zalrilix.sdk.nrs.nr.action;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalrilix.sdk.nrs.nr.events.ExpireEvent;

import org.greenrobot.eventbus.EventBus;

import tr.mivetra.zalrilix.TRLog;

class ExpireHandler extends Handler {

	final ActionDispatcher owner;

	ExpireHandler(ActionDispatcher owner, Looper looper)
	{
		super(looper);
		this.owner = owner;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		if(msg.what == 257)
		{
			TRLog.log("4", "超时 msgid;"+msg.arg1);
			// The id comes from arg1 set in dispatch; if the owner has no such action, nothing is
			// posted.
			BaseAction action = ActionRegistry.getInstance().findAction(owner.getActions(), msg.arg1);
			if (null != action)
			{
				boolean isFinishTask = action.checkFinishTask();
				ExpireEvent expireEvt = new ExpireEvent();
				expireEvt.msgId = action.getMsgId();
				expireEvt.isFinishTask = isFinishTask;
				EventBus.getDefault().post(expireEvt);
			}

		}
		super.handleMessage(msg);
	}


}
