/*
 * Handles message id 0x13, a paging from the server. The data is parsed as a NameCodeMsg, and its
 * code picks the reply: 1 sends a ShortTokenMsg, and 0 hands over to replyToCall. replyToCall
 * sends a ChallengeRequest when NetUtil reports network type 1 and a LoginRequest otherwise. Every
 * reply carries only the current user name.
 */
package com.zalrilix.sdk.nrs.nr.notice;

import com.zalrilix.sdk.log.LogUtil;
import com.zalrilix.sdk.nrs.nr.action.ActionContext;
import com.zalrilix.sdk.nrs.nr.action.BaseAction;
import com.zalrilix.sdk.nrs.nr.controller.MessageSender;
import com.zalrilix.sdk.nrs.nr.controller.NRController;
import com.zalrilix.sdk.nrs.nr.msg.ChallengeRequest;
import com.zalrilix.sdk.nrs.nr.msg.LoginRequest;
import com.zalrilix.sdk.nrs.nr.msg.NameCodeMsg;
import com.zalrilix.sdk.nrs.nr.msg.ShortTokenMsg;
import com.zalrilix.sdk.util.NetUtil;

import tr.mivetra.zalrilix.TRLog;

/**
 * 处理服务器发来的寻呼
 */
public class PagingAction extends BaseAction {
    private static final String TAG = PagingAction.class.getName();
    private int code = 0x13;

    @Override
    public int getMsgId() {
        return code;
    }

    @Override
    public ActionContext handle(byte[] data, MessageSender sender, ActionContext context) {
        dispatchPaging(data,sender);
        return context;
    }

    private void dispatchPaging(byte[] data, MessageSender sender) {
        LogUtil.i(TAG,"AgtAppPagingReqAction");

        NameCodeMsg nameCodeMsg = new NameCodeMsg(data);
        TRLog.log("4","NtoA006,%d", nameCodeMsg.code);

        // Code 1 gets a ShortTokenMsg and code 0 goes to replyToCall. Any other code is only
        // logged and gets no reply.
        if( 1 == nameCodeMsg.code ){
            //短信寻呼
            TRLog.log("4","AtoN025,");
            TRLog.log("APP-NRS","告知服务器收到短信寻呼");
            sender.send(new ShortTokenMsg(NRController.getInstance().getUserName()).toBytes());
        }else if (nameCodeMsg.code == 0){
            //网络寻呼
            this.replyToCall(sender);
        }
    }

    /**
     * For example, netType 1 gives a ChallengeRequest, while any other value, including 0, gives a
     * LoginRequest.
     */
    private void replyToCall(MessageSender sender) {
        // The network type is read from the app context when the reply is built, not taken from
        // the paging data.
        int netType = NetUtil.getNetType(NRController.getInstance().getAppContext());
        if ( netType == 1) {
            ChallengeRequest request = new ChallengeRequest(NRController.getInstance().getUserName());
            TRLog.log("4","AtoN008");
            TRLog.log("APP_NRS","用户发送挂断消息");
            sender.send(request.buildPacket());
        } else {
            LoginRequest request = new LoginRequest(NRController.getInstance().getUserName());
            TRLog.log("4","AtoN026");
            TRLog.log("APP-NRS","告知服务器收到来电寻呼");
            sender.send(request.buildPacket());
        }
    }


}
