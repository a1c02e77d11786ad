/*
 * Handles message id 0x37 by starting the NR service with argument 291 and the raw data. The data
 * is passed on unparsed, and nothing is sent back from this handler.
 */
package com.zalrilix.sdk.nrs.nr.notice;

import android.content.Context;

import com.zalrilix.sdk.log.LogUtil;
import com.zalrilix.sdk.nrs.nr.action.ActionContext;
import com.zalrilix.sdk.nrs.nr.action.BaseAction;
import com.zalrilix.sdk.nrs.nr.controller.MessageSender;
import com.zalrilix.sdk.nrs.nr.controller.NRController;
import com.zalrilix.sdk.nrs.nr.controller.NRUtil;

public class SimCardFeeIndAction extends BaseAction {
    private static final String TAG = SimCardFeeIndAction.class.getName();
    private int code = 0x37;

    @Override
    public int getMsgId() {
        return this.code;
    }

    @Override
    public ActionContext handle(byte[] data, MessageSender sender, ActionContext context) {
        LogUtil.i(TAG, "R AGENT_APP_SIM_CARD_FEE_IND=");
        Context appContext = NRController.getInstance().getAppContext();
        NRUtil.startNRService(appContext, 291, data);
        return context;
    }
}
