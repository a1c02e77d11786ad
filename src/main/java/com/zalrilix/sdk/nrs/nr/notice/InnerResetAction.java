/*
 * Handles message id 0x122 by clearing the controller's verifyByBox and nrRegistered flags and the
 * stored registered flag, then reporting state 5 with "InnerReset" to SDK listeners. Unlike
 * CloseNrAction, it sends nothing to the server and does not read the data.
 */
package com.zalrilix.sdk.nrs.nr.notice;

import com.zalrilix.sdk.log.LogUtil;
import com.zalrilix.sdk.nrs.nr.action.ActionContext;
import com.zalrilix.sdk.nrs.nr.action.BaseAction;
import com.zalrilix.sdk.nrs.nr.controller.MessageSender;
import com.zalrilix.sdk.nrs.nr.controller.NRController;
import com.zalrilix.sdk.util.SpUtil;

import tr.melsatia.SdkListenerManager;

public class InnerResetAction extends BaseAction {
    private static final String TAG = InnerResetAction.class.getName();
    private int code = 0x122;

    @Override
    public int getMsgId() {
        return this.code;
    }

    @Override
    public ActionContext handle(byte[] data, MessageSender sender, ActionContext context) {
        LogUtil.i(TAG,"AppInnerResetAction");

        NRController.getInstance().verifyByBox = false;
        NRController.getInstance().nrRegistered = false;
        SpUtil.setNRRegistedFlag(NRController.getInstance().getAppContext(),false);
        SdkListenerManager.getInstance().trsdkNrsState(5, 1, "InnerReset");
        return context;
    }
}
