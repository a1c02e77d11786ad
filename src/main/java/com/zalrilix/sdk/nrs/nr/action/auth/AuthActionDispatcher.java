/*
 * Registers AgentAuthAction (id 3) first and AppAgentAuthRspAction (id 4) second;
 * ActionRegistry.findDispatcher matches only on the first position.
 */
package com.zalrilix.sdk.nrs.nr.action.auth;

import com.zalrilix.sdk.nrs.nr.action.ActionDispatcher;
import com.zalrilix.sdk.nrs.nr.action.BaseAction;

import java.util.List;

public class AuthActionDispatcher extends ActionDispatcher {

	public void registerActions(List<BaseAction> actions) {
		actions.add(new AgentAuthAction());
		actions.add(new AppAgentAuthRspAction());
	}
}
