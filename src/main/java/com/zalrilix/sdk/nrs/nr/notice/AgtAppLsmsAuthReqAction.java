/*
 * Handles message id 0x40 by handing the raw data, unparsed, to the NR service, started through
 * NRUtil with argument 3. Nothing is sent on the sender here, and the context is returned
 * unchanged.
 */
package com.zalrilix.sdk.nrs.nr.notice;

import com.zalrilix.sdk.log.LogUtil;
import com.zalrilix.sdk.nrs.nr.action.ActionContext;
import com.zalrilix.sdk.nrs.nr.action.BaseAction;
import com.zalrilix.sdk.nrs.nr.controller.MessageSender;
import com.zalrilix.sdk.nrs.nr.controller.NRController;
import com.zalrilix.sdk.nrs.nr.controller.NRUtil;

public class AgtAppLsmsAuthReqAction extends BaseAction {
    private static final String TAG = AgtAppLsmsAuthReqAction.class.getName();
    private int code = 0x40;

    @Override
    public int getMsgId() {
        return this.code;
    }

    @Override
    public ActionContext handle(byte[] data, MessageSender sender, ActionContext context) {
        LogUtil.i(TAG, "AgtAppLsmsAuthReqAction");
        NRUtil.startNRService(NRController.getInstance().getAppContext(),
                3, data);
        return context;
    }
}
