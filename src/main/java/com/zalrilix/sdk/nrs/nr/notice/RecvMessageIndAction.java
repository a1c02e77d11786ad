/*
 * Handles message id 0x1a by parsing the data as a DeviceResponse and passing its model, with the
 * current time in milliseconds, to the SDK listeners' call reminder. Nothing is sent back to the
 * server.
 */
package com.zalrilix.sdk.nrs.nr.notice;

import com.zalrilix.sdk.log.LogUtil;
import com.zalrilix.sdk.nrs.nr.action.ActionContext;
import com.zalrilix.sdk.nrs.nr.action.BaseAction;
import com.zalrilix.sdk.nrs.nr.controller.MessageSender;
import com.zalrilix.sdk.nrs.nr.msg.DeviceResponse;

import tr.melsatia.SdkListenerManager;

/**
 *
 * "消息通知"消息
 *       app    ---------------------   server
 *      收到: AGENT_APP_MESSAGE_IND
 *
 * Action
 */
public class RecvMessageIndAction extends BaseAction {
    private static final String TAG = RecvMessageIndAction.class.getName();
    private int code = 0x1a;

    @Override
    public int getMsgId() {
        return code;
    }

    @Override
    public ActionContext handle(byte[] data, MessageSender sender, ActionContext context) {
        LogUtil.i(TAG,"R AGENT_APP_MESSAGE_IND=");

        //需要展示的内容
        DeviceResponse model = new DeviceResponse(data);
        // The timestamp is the local time at which this handler runs, not a value carried in the
        // message.
        SdkListenerManager.getInstance().trsdkCallReminder(model.getModel(),System.currentTimeMillis());

        return context;
    }
}
