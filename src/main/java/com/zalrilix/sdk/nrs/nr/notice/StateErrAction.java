/*
 * Handles message id 0x29. The data is parsed as a NotifyMessage, and an "Error" alert is raised
 * only when it holds exactly one event whose body text is non-empty. Registration is then
 * restarted.
 */
package com.zalrilix.sdk.nrs.nr.notice;

import android.text.TextUtils;

import com.zalrilix.sdk.log.LogUtil;
import com.zalrilix.sdk.nrs.nr.action.ActionContext;
import com.zalrilix.sdk.nrs.nr.action.BaseAction;
import com.zalrilix.sdk.nrs.nr.controller.MessageSender;
import com.zalrilix.sdk.nrs.nr.controller.NRController;
import com.zalrilix.sdk.nrs.nr.msg.NotifyMessage;

import tr.melsatia.SdkListenerManager;

public class StateErrAction extends BaseAction {
    private static final String TAG = StateErrAction.class.getName();
    private int code = 0x29;

    @Override
    public int getMsgId() {
        return this.code;
    }

    @Override
    public ActionContext handle(byte[] data, MessageSender sender, ActionContext context) {
        LogUtil.i(TAG, "R AGENT_APP_STATE_ERR=");
        NotifyMessage msg = new NotifyMessage(data);
        if (msg.getEventCount() == 1) {
            String text = msg.getBodyText();
            if (!TextUtils.isEmpty(text)) {
                SdkListenerManager.getInstance().trsdkNrsAlert("Error", text,
                        2, 50);
            }
        }
        // Registration restarts in every case, whether or not an alert was raised above.
        NRController.getInstance().startRegister();
        return context;
    }
}
