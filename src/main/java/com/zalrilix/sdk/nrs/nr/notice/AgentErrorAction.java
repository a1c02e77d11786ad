/*
 * Handles message id 0x25 by reading the data as a TextMsg and, when its text is non-empty,
 * raising an "Error" alert with that text through SdkListenerManager. Null or empty text raises no
 * alert, nothing is sent back, and the context is returned unchanged.
 */
package com.zalrilix.sdk.nrs.nr.notice;

import android.text.TextUtils;

import com.zalrilix.sdk.log.LogUtil;
import com.zalrilix.sdk.nrs.nr.action.ActionContext;
import com.zalrilix.sdk.nrs.nr.action.BaseAction;
import com.zalrilix.sdk.nrs.nr.controller.MessageSender;
import com.zalrilix.sdk.nrs.nr.msg.TextMsg;

import tr.melsatia.SdkListenerManager;

public class AgentErrorAction extends BaseAction {
    private static final String TAG = AgentErrorAction.class.getName();
    private int code = 0x25;

    @Override
    public int getMsgId() {
        return this.code;
    }

    @Override
    public ActionContext handle(byte[] data, MessageSender sender, ActionContext context) {
        LogUtil.i(TAG, "Recv AGENT_APP_ERR_IND=");
        TextMsg msg = new TextMsg(data);
        String text = msg.getText();
        if (!TextUtils.isEmpty(text)) {
            SdkListenerManager.getInstance().trsdkNrsAlert("Error",text,1,1);
        }
        return context;
    }
}
