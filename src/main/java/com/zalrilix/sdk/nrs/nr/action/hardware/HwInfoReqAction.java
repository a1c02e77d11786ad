/*
 * Handles message id 0x41 by reading the stored box serial for the current user, turning its hex
 * text into bytes and sending those bytes in an InitRequest packet through the given sender. The
 * received data is not read, the context is returned unchanged and the action is not marked
 * finished.
 */
package com.zalrilix.sdk.nrs.nr.action.hardware;

import com.zalrilix.sdk.log.LogUtil;
import com.zalrilix.sdk.nrs.nr.action.ActionContext;
import com.zalrilix.sdk.nrs.nr.action.BaseAction;
import com.zalrilix.sdk.nrs.nr.controller.MessageSender;
import com.zalrilix.sdk.nrs.nr.controller.NRController;
import com.zalrilix.sdk.nrs.nr.msg.InitRequest;
import com.zalrilix.sdk.nrs.nr.util.ByteUtil;
import com.zalrilix.sdk.util.SpUtil;

import tr.mivetra.zalrilix.TRLog;

public class HwInfoReqAction extends BaseAction {
    private static final String TAG = HwInfoReqAction.class.getName();
    private int code = 0x41;

    @Override
    public int getMsgId() {
        return this.code;
    }

    @Override
    public ActionContext handle(byte[] data, MessageSender sender, ActionContext context) {
        LogUtil.i(TAG, "S APP_AGENT_HW_INFO_REQ=");

        TRLog.log("4","AtoN016");

        String boxSn = SpUtil.getBoxSn(NRController.getInstance().getAppContext(),
                NRController.getInstance().getUserName());

        // The serial is kept as hex text, so it is converted to raw bytes before it is packed into
        // the request.
        byte[] bytes = ByteUtil.HexStringToBytes(boxSn);
        sender.send(new InitRequest(NRController.getInstance().getUserName(), bytes).buildPacket());

        return context;
    }
}
