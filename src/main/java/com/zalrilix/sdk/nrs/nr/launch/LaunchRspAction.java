/*
 * Handles the launch response. The payload is parsed into a DeviceEntry, and that entry's type
 * field is written to both logs. The action then flags itself finished; nothing is sent back and
 * the context passes through unchanged.
 */
package com.zalrilix.sdk.nrs.nr.launch;

import com.zalrilix.sdk.log.LogUtil;
import com.zalrilix.sdk.nrs.nr.action.ActionContext;
import com.zalrilix.sdk.nrs.nr.action.BaseAction;
import com.zalrilix.sdk.nrs.nr.controller.MessageSender;
import com.zalrilix.sdk.nrs.nr.msg.DeviceEntry;

import tr.mivetra.zalrilix.TRLog;

public class LaunchRspAction extends BaseAction {
    private static final String TAG = LaunchRspAction.class.getName();
    private int actionCode = 18;

    @Override
    public int getMsgId() {
        return actionCode;
    }

    @Override
    public ActionContext handle(byte[] data, MessageSender msgSender, ActionContext actionContext) {
        LogUtil.i(TAG, "AgtAppLauRsp");
        DeviceEntry entry = new DeviceEntry(data);
        TRLog.log("4", "NtoA012,%d", entry.type);
        LogUtil.i(TAG, "NtoA012,%d", entry.type);
        setFinished(true);
        return actionContext;
    }
}
