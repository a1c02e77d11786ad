/*
 * Registers the incoming-call actions: the call notice, the local answer, and both hangup actions,
 * so the call can be ended locally or by the remote side.
 */
package com.zalrilix.sdk.nrs.nr.b.incoming;

import com.zalrilix.sdk.nrs.nr.action.ActionDispatcher;
import com.zalrilix.sdk.nrs.nr.action.BaseAction;
import com.zalrilix.sdk.nrs.nr.b.hangup.HangupIndAction;
import com.zalrilix.sdk.nrs.nr.b.hangup.HangupRequestAction;

import java.util.List;

public class IncomingActionList extends ActionDispatcher {

    @Override
    public void registerActions(List<BaseAction> list) {
        list.add(new IncomingCallAction());
        list.add(new IncomingAnswerAction());
        list.add(new HangupIndAction());
        list.add(new HangupRequestAction());
    }
}
