/*
 * Handles message id 0x11C. It sends a SessionMsg for the current user with both numeric fields
 * set to 0, clears the controller's verifyByBox and nrRegistered flags and the stored registered
 * flag, then reports state 5 with "OffInd" to SDK listeners.
 */
package com.zalrilix.sdk.nrs.nr.notice;

import com.zalrilix.sdk.log.LogUtil;
import com.zalrilix.sdk.nrs.nr.action.ActionContext;
import com.zalrilix.sdk.nrs.nr.action.BaseAction;
import com.zalrilix.sdk.nrs.nr.controller.MessageSender;
import com.zalrilix.sdk.nrs.nr.controller.NRController;
import com.zalrilix.sdk.nrs.nr.msg.SessionMsg;
import com.zalrilix.sdk.util.SpUtil;

import tr.melsatia.SdkListenerManager;
import tr.mivetra.zalrilix.TRLog;

public class CloseNrAction extends BaseAction {
    private static String TAG = CloseNrAction.class.getName();
    private int code = 0x11C;

    @Override
    public int getMsgId() {
        return this.code;
    }

    @Override
    public ActionContext handle(byte[] data, MessageSender sender, ActionContext context) {
        LogUtil.i(TAG, "Recv APP_CLOSE_NR[0x%02X]");
        LogUtil.i(4, "AtoN015,0");
        SessionMsg sessionMsg = new SessionMsg(NRController.getInstance().getUserName(),
                0,0);
        TRLog.log("4","AtoN015,0");
        // The session message goes out before any local flag is cleared.
        sender.send(sessionMsg.toBytes());

        NRController.getInstance().verifyByBox = false;
        // Both the in-memory flag and its stored copy are cleared, so later reads from either one
        // see the user as unregistered.
        NRController.getInstance().nrRegistered = false;
        SpUtil.setNRRegistedFlag(NRController.getInstance().getAppContext(),false);
        // 通知关频
        SdkListenerManager.getInstance().trsdkNrsState(5,1,"OffInd");
        return context;
    }
}
