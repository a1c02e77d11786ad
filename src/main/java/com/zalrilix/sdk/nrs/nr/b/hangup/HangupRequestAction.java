/*
 * Sends the local hangup (message id 10) and tears down the media call. When the TCP type is not
 * 0, nothing is sent: the call is released, the action finished, and null is returned in place of
 * the context. Otherwise a packet built from the user name is sent. Any exception while building
 * or sending is swallowed, and the release still happens.
 */
package com.zalrilix.sdk.nrs.nr.b.hangup;

import com.zalrilix.sdk.log.LogUtil;
import com.zalrilix.sdk.nrs.media.MediaManager;
import com.zalrilix.sdk.nrs.nr.action.ActionContext;
import com.zalrilix.sdk.nrs.nr.action.BaseAction;
import com.zalrilix.sdk.nrs.nr.controller.MessageSender;
import com.zalrilix.sdk.nrs.nr.controller.NRController;
import com.zalrilix.sdk.nrs.nr.msg.ChallengeRequest;

import tr.mivetra.zalrilix.TRLog;

public class HangupRequestAction extends BaseAction {

    private static final String TAG = HangupRequestAction.class.getName();

    private int code = 10;

    @Override
    public int getMsgId() {
        return code;
    }

    @Override
    public ActionContext handle(byte[] body, MessageSender sender,
                                ActionContext context) {
        LogUtil.i(TAG,"AppAgtByeInd");
        if (NRController.getInstance().getTcpType() != 0) {

            TRLog.log("APP_NRS", "拦截了挂断消息");
            releaseCall();
            setFinished(true);
            context = null;

        } else {

            try {
                byte[] data = new ChallengeRequest(NRController.getInstance()
                        .getUserName()).buildPacket();
                // A missing hasAnswered entry, as on an outgoing call where nothing stores it, is
                // read as false.
                Object object = context.data.get("hasAnswered");
                boolean hasAnswered = false;
                if (object != null) {
                    hasAnswered = (Boolean) object;
                }
                TRLog.log("4", "AtoN008");
                TRLog.log("APP_NRS", "用户发送挂断消息");
                sender.send(data);
            } catch (Exception e) {
                // the call is released below even if sending fails
            }

            releaseCall();
            setFinished(true);
        }
        return context;
    }

    /**
     * Same guarded release as HangupIndAction: DelCall runs only for a non-zero timestamp, then
     * timestamp and mode are reset to 0.
     */
    private synchronized void releaseCall() {
        if (MediaManager.timestamp != 0L) {
            MediaManager.getMedia(NRController.getInstance().getAppContext())
                    .DelCall(MediaManager.timestamp);
            MediaManager.timestamp = 0L;
            MediaManager.mode = 0;
        }
    }
}
