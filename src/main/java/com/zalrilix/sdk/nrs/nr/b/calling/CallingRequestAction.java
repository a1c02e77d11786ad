/*
 * Sends an outgoing call request (message id 5), but only once the controller reports
 * registration. The calling and called numbers are saved into the shared ActionContext. When the
 * TCP type is not 0, the request is not sent and onTrsdkCalling reports code 1 straight away. The
 * context is kept so a 25-second timeout can report the same numbers with code 1.
 */
package com.zalrilix.sdk.nrs.nr.b.calling;

import android.widget.Toast;

import com.zalrilix.sdk.log.LogUtil;
import com.zalrilix.sdk.NrSdkCallbackManager;
import com.zalrilix.sdk.nrs.nr.action.ActionContext;
import com.zalrilix.sdk.nrs.nr.action.BaseAction;
import com.zalrilix.sdk.nrs.nr.controller.MessageSender;
import com.zalrilix.sdk.nrs.nr.controller.NRController;
import com.zalrilix.sdk.nrs.nr.controller.NRUtil;
import com.zalrilix.sdk.nrs.nr.msg.PairRequest;
import com.zalrilix.sdk.nrs.nr.util.ByteUtil;

import tr.mivetra.zalrilix.TRLog;

public class CallingRequestAction extends BaseAction {

    private static final String TAG = CallingRequestAction.class.getName();

    private int code = 5;
    private int timeout = 25 * 1000;
    ActionContext context;

    @Override
    public void reset() {
        super.reset();
        context = null;
    }

    @Override
    public int getMsgId() {
        return code;
    }

    @Override
    public boolean canExecute() {
        // While not registered the action refuses to run and shows a long toast asking the user to
        // dial again later.
        if (!NRController.getInstance().nrRegistered) {
            Toast.makeText(NRController.getInstance().getAppContext(),
                    "系统正忙，请稍后再拨", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    @Override
    public ActionContext handle(byte[] body, MessageSender sender,
                                ActionContext context) {
        LogUtil.i(TAG, "msg=APP_AGENT_CALLING_REQ");
        // Takes 28 bytes starting at offset 44 (bytes 44 to 71) and logs them as text.
        byte[] sub = ByteUtil.subArray(body, 44, 28);
        TRLog.log("4", "AtoN005,%s", new String(sub));
        PairRequest req = new PairRequest(body);
        
        // Stored under calling_num and called_num; the timeout handlers here and in
        // CallingAlertAction read these keys back.
        context.data.put("calling_num", req.getFirstName());
        context.data.put("called_num", req.getSecondName());
        this.context = context;
        // Only TCP type 0 lets the request through to the sender.
        if (NRController.getInstance().getTcpType() != 0) {
            NrSdkCallbackManager.getInstance().onTrsdkCalling(req.getFirstName(),
                    req.getSecondName(), 1, ",未通过设备认证");
        } else {
            sender.send(body);
        }
        return context;
    }

    @Override
    public int getTimeout() {
        return timeout;
    }

    @Override
    public boolean checkFinishTask() {
        // The base checkFinishTask runs first but its result is ignored; false is always returned.
        super.checkFinishTask();
        NRUtil.startNRService(NRController.getInstance().getAppContext(),
                275);
        if (context != null) {
            String callingNum = (String) context.data.get("calling_num");
            String calledNum = (String) context.data.get("called_num");
            NrSdkCallbackManager.getInstance().onTrsdkCalling(callingNum, calledNum,
                    1, "超时");
        }

        return false;
    }
}
