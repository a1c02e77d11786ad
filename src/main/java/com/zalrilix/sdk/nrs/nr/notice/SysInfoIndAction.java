/*
 * Handles message id 0x33 by reading the data as a StringMessage. Its text is saved in the
 * controller under the "消息中心" label and shown as an alert with that same title.
 */
package com.zalrilix.sdk.nrs.nr.notice;

import com.zalrilix.sdk.log.LogUtil;
import com.zalrilix.sdk.nrs.nr.action.ActionContext;
import com.zalrilix.sdk.nrs.nr.action.BaseAction;
import com.zalrilix.sdk.nrs.nr.controller.MessageSender;
import com.zalrilix.sdk.nrs.nr.controller.NRController;
import com.zalrilix.sdk.nrs.nr.msg.StringMessage;

import tr.melsatia.SdkListenerManager;
import tr.mivetra.zalrilix.TRLog;

public class SysInfoIndAction extends BaseAction {
    private static final String TAG = SysInfoIndAction.class.getName();
    private int code = 0x33;

    @Override
    public int getMsgId() {
        return this.code;
    }

    @Override
    public ActionContext handle(byte[] data, MessageSender sender, ActionContext context) {
        LogUtil.i(TAG, "R AGENT_APP_SYSINFO_IND=");

        StringMessage stringMessage = new StringMessage(data);
        TRLog.log("4","NtoA021,%s",stringMessage.getText());
        TRLog.log("APP-NRS","服务器给app的系统侧消息"+stringMessage.getText());

        // The same text is both saved and alerted. Empty text is not filtered out here, unlike in
        // AgentErrorAction.
        NRController.getInstance().saveReceivedMessage(stringMessage.getText(), "消息中心");
        SdkListenerManager.getInstance().trsdkNrsAlert("消息中心", stringMessage.getText(),
                2, 0);
        return context;
    }
}
