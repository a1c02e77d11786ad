/*
 * Handles the remote hangup indication (message id 11). It notifies listeners of the bye, deletes
 * the media call held in MediaManager.timestamp, and marks the action finished.
 */
package com.zalrilix.sdk.nrs.nr.b.hangup;

import android.content.Context;

import com.zalrilix.sdk.log.LogUtil;
import com.zalrilix.sdk.nrs.media.MediaManager;
import com.zalrilix.sdk.nrs.nr.action.ActionContext;
import com.zalrilix.sdk.nrs.nr.action.BaseAction;
import com.zalrilix.sdk.nrs.nr.controller.MessageSender;
import com.zalrilix.sdk.nrs.nr.controller.NRController;
import com.zalrilix.sdk.nrs.nr.msg.DigestMsg;

import tr.melsatia.SdkListenerManager;
import tr.mivetra.zalrilix.TRLog;

public class HangupIndAction extends BaseAction {

    private static final String TAG = HangupIndAction.class.getName();

    private int code = 11;

    @Override
    public int getMsgId() {
        return code;
    }

    @Override
    public ActionContext handle(byte[] body, MessageSender sender,
                                ActionContext context) {
        LogUtil.i(TAG,"AgtAppByeIndAction");
        // the parsed message is not used further
        new DigestMsg(body);
        TRLog.log("4", "NtoA009");
        SdkListenerManager.getInstance().trsdkCallBye();
        releaseCall(NRController.getInstance().getAppContext());
        setFinished(true);
        return context;
    }

    /**
     * Locks on this action instance. A timestamp of 0 means there is no active call, so a repeated
     * hangup does nothing. Resetting timestamp and mode after DelCall makes a later release by
     * either hangup action skip the delete.
     */
    private synchronized void releaseCall(Context context) {
        if (MediaManager.timestamp != 0L) {
            MediaManager.getMedia(context).DelCall(
                    MediaManager.timestamp);
            MediaManager.timestamp = 0L;
            MediaManager.mode = 0;
        }
    }
}
