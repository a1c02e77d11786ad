/*
 * Holds an ordered list of actions that a subclass fills in, and routes each incoming message id
 * to the first action with that id. It keeps the context and finished flag returned by that
 * action. After a matched action runs while the controller reports a connection, any pending
 * expiry message is cancelled. For a non-negative timeout, a new expiry message carrying the
 * message id is then scheduled on an ExpireHandler bound to the constructing thread's looper.
 */
package com.zalrilix.sdk.nrs.nr.action;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalrilix.sdk.nrs.nr.controller.MessageSender;
import com.zalrilix.sdk.nrs.nr.controller.NRController;

import java.util.ArrayList;
import java.util.List;

import tr.mivetra.zalrilix.TRLog;

public abstract class ActionDispatcher {

	protected abstract void registerActions(List<BaseAction> actions);

	private final static String TAG = ActionDispatcher.class.getName();
	protected int status;

	List<BaseAction> actions = new ArrayList<BaseAction>();

	private boolean finished;

    protected ActionContext context;

	private Handler handler;

	/**
	 * registerActions runs inside the base constructor, before subclass field initialisers, so
	 * overrides must work only on the list passed in.
	 */
	public ActionDispatcher() {
		status = 2;
		handler = new ExpireHandler(this, Looper.myLooper());
		context = new ActionContext();

		registerActions(actions);
	}

	/**
	 * Clears executed and finished on every action but not the dispatcher's own finished flag;
	 * returns this so lookups can chain it.
	 */
	public ActionDispatcher reset() {
		for (BaseAction action : actions)
			action.reset();
		return this;
	}

	public boolean isFinished() {
		return finished;
	}

	public List<BaseAction> getActions() {
		return this.actions;
	}

	public boolean hasAction(int msgId) {
		for (BaseAction action : actions) {
			if (action.getMsgId() == msgId) {
				return true;
			}
		}
		return false;
	}

	public BaseAction getAction(int msgId)
	{
		for (BaseAction action : actions) {
			if (action.getMsgId() == msgId) {
				return action;
			}
		}
		// A miss also sets status back to 2, the value the constructor starts with.
		status = 2;
		return null;
	}

	public void dispatch(int msgId, byte[] msgBuff, MessageSender sender) {
		TRLog.log("4", "execute msgid" + msgId);
		for (BaseAction action : actions) {
			if (action.getMsgId() == msgId) {
				if (action.canExecute()) {
					// Each action gets the context left by the previous one, and its return value
					// becomes the context for the next.
					context = action.handle(msgBuff, sender, context);
					TRLog.log("4", "当前action消息ID"+action.getMsgId());
					action.executed = true;
					// The dispatcher's flag mirrors only the last executed action: after id 3
					// (AgentAuthAction, never finished) it is false, and after id 4
					// (AppAgentAuthRspAction) it is true.
					finished = action.isFinished();
				}
				if(NRController.getInstance().nrConnected)
				{
					if (null != handler) {
						// 257 is the expiry timer message handled by ExpireHandler
						if (handler.hasMessages(257)) {
							handler.removeMessages(257);
						}

						// With the BaseAction default of -1 nothing new is posted, so only the
						// removal of the earlier timer takes effect.
						if(action.getTimeout() >= 0) {
							Message message = Message.obtain();
							message.what = 257;
							message.arg1 = action.getMsgId();
							handler.sendMessageDelayed(message, action.getTimeout());
						}
					}
				}
				// Only the first action with a matching id is considered, and the timer step runs
				// even when canExecute returned false.
				break;
			}
		}
	}
}
