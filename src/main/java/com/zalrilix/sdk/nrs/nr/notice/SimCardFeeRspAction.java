/*
 * Handles message id 0x38 by sending a StringIntMsg built from the current user name and the value
 * 0. The received data is ignored, and the context is returned unchanged.
 */
package com.zalrilix.sdk.nrs.nr.notice;

import com.zalrilix.sdk.log.LogUtil;
import com.zalrilix.sdk.nrs.nr.action.ActionContext;
import com.zalrilix.sdk.nrs.nr.action.BaseAction;
import com.zalrilix.sdk.nrs.nr.controller.MessageSender;
import com.zalrilix.sdk.nrs.nr.controller.NRController;
import com.zalrilix.sdk.nrs.nr.msg.StringIntMsg;

public class SimCardFeeRspAction extends BaseAction {
    private static final String TAG = SimCardFeeRspAction.class.getName();
    private int code = 0x38;

    @Override
    public int getMsgId() {
        return this.code;
    }

    @Override
    public ActionContext handle(byte[] data, MessageSender sender, ActionContext context) {
        LogUtil.i(TAG,"AppAgtSimCardFeeRspAciton");
        sender.send(new StringIntMsg(NRController.getInstance().getUserName(), 0).toBytes());
        return context;
    }
}
