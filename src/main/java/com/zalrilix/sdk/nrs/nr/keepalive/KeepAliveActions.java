/*
 * Registers the keep-alive request handler and then the response handler by adding both to the
 * list it is given.
 */
package com.zalrilix.sdk.nrs.nr.keepalive;

import com.zalrilix.sdk.nrs.nr.action.ActionDispatcher;
import com.zalrilix.sdk.nrs.nr.action.BaseAction;

import java.util.List;

public class KeepAliveActions extends ActionDispatcher {
    @Override
    public void registerActions(List<BaseAction> actions) {
        actions.add(new KeepAliveReqAction());
        actions.add(new KeepAliveRspAction());

    }

}
