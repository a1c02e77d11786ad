/*
 * Handles the call response (message id 6). The parsed type is passed to onTrsdkCalling with the
 * local user name and the name from the message. Type 0 is reported as success and leaves the
 * action unfinished. Any other type is reported as the result code and marks the action finished.
 */
package com.zalrilix.sdk.nrs.nr.b.calling;

import com.zalrilix.sdk.NrSdkCallbackManager;
import com.zalrilix.sdk.log.LogUtil;
import com.zalrilix.sdk.nrs.nr.action.ActionContext;
import com.zalrilix.sdk.nrs.nr.action.BaseAction;
import com.zalrilix.sdk.nrs.nr.controller.MessageSender;
import com.zalrilix.sdk.nrs.nr.controller.NRController;
import com.zalrilix.sdk.nrs.nr.msg.ItemInfo;

import tr.mivetra.zalrilix.TRLog;

public class CallingResponseAction extends BaseAction {
    private static final String TAG = CallingResponseAction.class.getName();

    private int code = 6;

    @Override
    public int getMsgId() {
        return code;
    }

    @Override
    public ActionContext handle(final byte[] body, MessageSender sender,
                                ActionContext context) {
        LogUtil.i(TAG, "msg=AGENT_APP_CALLING_RSP");
        ItemInfo info = new ItemInfo(body);
        TRLog.log("4", "NtoA005,%d", info.type);
        // Only 0 counts as success; any other value, for example 3, is forwarded unchanged as the
        // code.
        if (info.type == 0) {
            NrSdkCallbackManager.getInstance().onTrsdkCalling(NRController.getInstance().getUserName(), info.name,
                    0,"");
            LogUtil.i("action", "Calling Success!!!");
            LogUtil.i(4, "NtoA005,0");
        } else {
            NrSdkCallbackManager.getInstance().onTrsdkCalling(NRController.getInstance().getUserName(), info.name,
            		info.type,"");
            setFinished(true);
        }
        return context;
    }
}
