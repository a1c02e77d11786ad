/*
 * Registers the single SMS receive handler, logging a debug line each time registration runs.
 */
package com.zalrilix.sdk.nrs.nr.sms;

import com.zalrilix.sdk.log.LOGManager;
import com.zalrilix.sdk.nrs.nr.action.ActionDispatcher;
import com.zalrilix.sdk.nrs.nr.action.BaseAction;

import java.util.List;

public class SmsActions extends ActionDispatcher {
    @Override
    public void registerActions(List<BaseAction> actions) {
        LOGManager.d("Hello_world_enter recSmsTask");
        actions.add(new SmsRecvAction());
    }
}
