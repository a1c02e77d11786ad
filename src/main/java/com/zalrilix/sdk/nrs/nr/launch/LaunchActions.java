/*
 * Registers the launch indication handler followed by the launch response handler by appending
 * both to the list the dispatcher supplies.
 */
package com.zalrilix.sdk.nrs.nr.launch;

import com.zalrilix.sdk.nrs.nr.action.ActionDispatcher;
import com.zalrilix.sdk.nrs.nr.action.BaseAction;

import java.util.List;

public class LaunchActions extends ActionDispatcher {
    @Override
    public void registerActions(List<BaseAction> actions) {
        actions.add(new LaunchIndAction());
        actions.add(new LaunchRspAction());
    }
}
