/*
 * Registers the outgoing-call actions with the dispatcher: the request, alert and response steps,
 * plus both hangup actions, so the call can be ended by a local hangup request or a remote hangup
 * indication.
 */
package com.zalrilix.sdk.nrs.nr.b.calling;

import com.zalrilix.sdk.nrs.nr.action.ActionDispatcher;
import com.zalrilix.sdk.nrs.nr.action.BaseAction;
import com.zalrilix.sdk.nrs.nr.b.hangup.HangupIndAction;
import com.zalrilix.sdk.nrs.nr.b.hangup.HangupRequestAction;

import java.util.List;

public class CallingActionList extends ActionDispatcher {

    @Override
    public void registerActions(List<BaseAction> list) {
        list.add(new CallingRequestAction());
        list.add(new CallingAlertAction());
        list.add(new CallingResponseAction());
        list.add(new HangupRequestAction());
        list.add(new HangupIndAction());
    }
}
