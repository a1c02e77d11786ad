/*
 * Handles an incoming call notice (message id 8). It parses the body and stores the caller's ip
 * and port, with hasAnswered false, in the shared context for IncomingAnswerAction and
 * HangupRequestAction. Listeners are told of the call only when autoAuthEnabled is set. When the
 * TCP type is not 0, a session message is sent back first. On the 50-second timeout,
 * checkFinishTask restarts the service with 275 and reports the call as ended.
 */
package com.zalrilix.sdk.nrs.nr.b.incoming;

import com.zalrilix.sdk.log.LogUtil;
import com.zalrilix.sdk.nrs.nr.action.ActionContext;
import com.zalrilix.sdk.nrs.nr.action.BaseAction;
import com.zalrilix.sdk.nrs.nr.controller.MessageSender;
import com.zalrilix.sdk.nrs.nr.controller.NRController;
import com.zalrilix.sdk.nrs.nr.controller.NRUtil;
import com.zalrilix.sdk.nrs.nr.msg.ResponseParser;
import com.zalrilix.sdk.nrs.nr.msg.SessionMsg;

import tr.melsatia.SdkListenerManager;
import tr.mivetra.zalrilix.TRLog;

public class IncomingCallAction extends BaseAction {

    private static final String TAG = IncomingCallAction.class.getName();

    private int code = 8;
    private int timeout = 50 * 1000;

    @Override
    public int getMsgId() {
        return code;
    }

    @Override
    public ActionContext handle(byte[] body, MessageSender sender,
                                ActionContext ctx) {

        LogUtil.i(TAG,"AgtAppCalledReqAction");
        if (NRController.getInstance().getTcpType() != 0) {
            SessionMsg m = new SessionMsg(NRController.getInstance().getUserName(), 0, 0);
            TRLog.log("4", "AtoN015,0");
            sender.send(m.toBytes());
        }
        ResponseParser parser = new ResponseParser(body);
        // The description and status fields of this message carry the ip and port used later to
        // start media.
        ctx.data.put("ip", parser.getDescription());
        ctx.data.put("port", parser.getStatus());
        ctx.data.put("hasAnswered", false);
        TRLog.log("4", "NtoA007,%s", parser.getSerialNo());
        String serialNum = parser.getSerialNo();
       
        // The context is filled before this check, so answering still finds ip and port even when
        // no listener was notified.
        if(NRController.getInstance().autoAuthEnabled) {
        	SdkListenerManager.getInstance().trsdkCallComing(NRController.getInstance().getUserName(), serialNum);
        }else {
			TRLog.log("4", "收到来电,但出于未登录状态,所以不予通知");
		}
        
        return ctx;
    }

    @Override
    public int getTimeout() {
        return timeout;
    }

    @Override
    public boolean checkFinishTask() {

        NRUtil.startNRService(NRController.getInstance().getAppContext(),
                275);

        // A timed-out incoming call is reported to listeners as a bye. False is returned, as in
        // the other call timeout handlers.
        SdkListenerManager.getInstance().trsdkCallBye();
        return false;
    }
}
