/*
 * Registers the two hardware-info actions, for message ids 0x41 and 0x42, in the list the base
 * dispatcher passes in, so each can later be matched by its getMsgId.
 */
package com.zalrilix.sdk.nrs.nr.action.hardware;

import com.zalrilix.sdk.nrs.nr.action.ActionDispatcher;
import com.zalrilix.sdk.nrs.nr.action.BaseAction;

import java.util.List;

public class HardwareDispatcher extends ActionDispatcher {
    @Override
    public void registerActions(List<BaseAction> actionList) {
        actionList.add(new HwInfoReqAction());
        actionList.add(new HwInfoRspAction());
    }
}
