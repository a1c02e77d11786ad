/*
 * Registers the TCP reconnect request (message id 21) and response (message id 22) into the
 * dispatcher's action list.
 */
package com.zalrilix.sdk.nrs.nr.b.tcp;

import com.zalrilix.sdk.nrs.nr.action.ActionDispatcher;
import com.zalrilix.sdk.nrs.nr.action.BaseAction;

import java.util.List;

public class TcpReconnectActions extends ActionDispatcher {
    @Override
    protected void registerActions(List<BaseAction> actionsList) {
        actionsList.add(new TcpReconnectRequestAction());
        actionsList.add(new TcpReconnectResponseAction());
    }
}
