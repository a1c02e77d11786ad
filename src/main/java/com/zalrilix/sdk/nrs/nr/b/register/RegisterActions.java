/*
 * Registers the two register-flow handlers, the request (message id 1) and the response (message
 * id 2), into the dispatcher's action list.
 */
package com.zalrilix.sdk.nrs.nr.b.register;

import com.zalrilix.sdk.nrs.nr.action.ActionDispatcher;
import com.zalrilix.sdk.nrs.nr.action.BaseAction;

import java.util.List;

public class RegisterActions extends ActionDispatcher {

    @Override
    public void registerActions(List<BaseAction> actionsList) {
        actionsList.add(new RegisterRequestAction());
        actionsList.add(new RegisterResponseAction());
    }

}
