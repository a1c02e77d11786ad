/*
 * Lazily creates one registry holding one instance of each action dispatcher in a fixed order, and
 * maps message ids to dispatchers or actions. findDispatcher matches only on each dispatcher's
 * first registered action and resets the match before returning it. findDispatcherIn and
 * findAction search every action of a list the caller supplies. release drops the list and the
 * instance, so the next getInstance builds fresh dispatchers, each with a new context and expiry
 * handler.
 */
package com.zalrilix.sdk.nrs.nr.action;

import com.zalrilix.sdk.nrs.nr.action.auth.AuthActionDispatcher;
import com.zalrilix.sdk.nrs.nr.b.incoming.IncomingActionList;
import com.zalrilix.sdk.nrs.nr.action.hardware.HardwareDispatcher;
import com.zalrilix.sdk.nrs.nr.keepalive.KeepAliveActions;
import com.zalrilix.sdk.nrs.nr.launch.LaunchActions;
import com.zalrilix.sdk.nrs.nr.b.register.RegisterActions;
import com.zalrilix.sdk.nrs.nr.b.calling.CallingActionList;
import com.zalrilix.sdk.nrs.nr.b.sms.SmsActions;
import com.zalrilix.sdk.nrs.nr.action.status.StatusActions;
import com.zalrilix.sdk.nrs.nr.b.tcp.TcpReconnectActions;
import com.zalrilix.sdk.nrs.nr.handler.verify.VerifyActions;

import java.util.ArrayList;
import java.util.List;

public class ActionRegistry {
	/**
	 * Static, so it is replaced each time a new registry is built.
	 */
	private static List<ActionDispatcher> dispatchers;

	private static ActionRegistry instance;

	private ActionRegistry() {
		initDispatchers();
	}

	/**
	 * Not synchronised; an instance is created on the first call and again after release.
	 */
	public static ActionRegistry getInstance() {
		if (instance == null) {
			instance = new ActionRegistry();
		}
		return instance;
	}
	
	private void initDispatchers(){
		dispatchers = new ArrayList<ActionDispatcher>();
		dispatchers.add(new AuthActionDispatcher());
		dispatchers.add(new IncomingActionList());
		dispatchers.add(new CallingActionList());
		dispatchers.add(new HardwareDispatcher());
		dispatchers.add(new KeepAliveActions());
		dispatchers.add(new LaunchActions());
		dispatchers.add(new StatusActions());
		dispatchers.add(new RegisterActions());
		dispatchers.add(new SmsActions());
		// A second class named SmsActions, from another package, registered alongside the one
		// imported above.
		dispatchers.add(new com.zalrilix.sdk.nrs.nr.sms.SmsActions());
		dispatchers.add(new TcpReconnectActions());
		dispatchers.add(new VerifyActions());
	}

	public void release() {
		dispatchers = null;
		instance = null;
	}

	// // 从所有Dispatcher里面试着分发，如果没有找到，返回null
	public ActionDispatcher findDispatcher(int msgId) {

		// The first dispatcher whose first action has the id wins. Id 3 selects
		// AuthActionDispatcher, which is first in the list and starts with AgentAuthAction, while
		// id 4 cannot reach it this way because AppAgentAuthRspAction is registered second.
		for (ActionDispatcher dispatcher : dispatchers) {
			if (dispatcher.actions.size() > 0) {
				// 选择一个与该消息ID相关对action子类的Dispatcher.
				if (dispatcher.actions.get(0).getMsgId() == msgId) {
					// Clears the executed and finished flags of that dispatcher's actions so it
					// starts fresh.
					return dispatcher.reset();
				}
			}
		}
		return null;
	}

	// // 从所有Dispatcher里面试着分发，如果没有找到，返回null
	public ActionDispatcher findDispatcherIn(List<ActionDispatcher> source,
			int msgId) {

		// Unlike findDispatcher, this checks every action and returns the dispatcher without
		// resetting it.
		for (ActionDispatcher dispatcher : source) {
			if (dispatcher.hasAction(msgId)) {
				// 选择一个与该消息ID相关对action子类的Dispatcher.
				return dispatcher;
			}
		}
		return null;
	}

	/**
	 * Returns the first action with the id, or null; ExpireHandler uses it to resolve the id
	 * carried by a timer message.
	 */
	public BaseAction findAction(List<BaseAction> actions,
			int msgId) {

		for (BaseAction action : actions) {
			if (action.getMsgId() == msgId) {
				return action;
			}
		}
		return null;
	}
}
