/*
 * Registers the SMS send request (message id 57) and its response (message id 13) into the
 * dispatcher's action list.
 */
package com.zalrilix.sdk.nrs.nr.b.sms;

import com.zalrilix.sdk.nrs.nr.action.ActionDispatcher;
import com.zalrilix.sdk.nrs.nr.action.BaseAction;

import java.util.List;

public class SmsActions extends ActionDispatcher {

    @Override
    public void registerActions(List<BaseAction> actionsList) {
        actionsList.add(new SmsSendRequestAction());
        actionsList.add(new SmsSendResponseAction());
    }

}
