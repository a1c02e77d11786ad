/*
 * Carries a mutable string-keyed map that actions receive, update and hand on to the next action
 * during dispatch.
 */
package com.zalrilix.sdk.nrs.nr.action;

import java.util.HashMap;
import java.util.Map;

public class ActionContext {
	
	public Map<String, Object> data = new HashMap<>();
}
