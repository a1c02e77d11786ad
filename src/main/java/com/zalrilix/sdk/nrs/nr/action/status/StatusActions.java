package com.zalrilix.sdk.nrs.nr.action.status;

import com.zalrilix.sdk.nrs.nr.action.ActionDispatcher;
import com.zalrilix.sdk.nrs.nr.action.BaseAction;

import java.util.List;

/**
 * Status exchanges: none takes part in a task, the relay's status notices go through CmdFilter,
 * so this dispatcher registers no action and is never selected.
 */
public class StatusActions extends ActionDispatcher {
    @Override
    protected void registerActions(List<BaseAction> actions) {
    }
}
