/*
 * Handles message id 20, which reports that the called side is ringing. It reads the peer address
 * from the body, tells listeners the call is ringing, and opens a direct media call to that peer
 * with the speaker forced off. The ActionContext given to handle is kept. If the 55-second timeout
 * expires, checkFinishTask can then report the calling and called numbers with result code 1.
 */
package com.zalrilix.sdk.nrs.nr.b.calling;

import android.content.Context;
import android.media.AudioManager;

import com.zalrilix.sdk.log.LogUtil;
import com.zalrilix.sdk.NrSdkCallbackManager;
import com.zalrilix.sdk.nrs.media.MediaManager;
import com.zalrilix.sdk.nrs.nr.action.ActionContext;
import com.zalrilix.sdk.nrs.nr.action.BaseAction;
import com.zalrilix.sdk.nrs.nr.controller.MessageSender;
import com.zalrilix.sdk.nrs.nr.controller.NRController;
import com.zalrilix.sdk.nrs.nr.controller.NRUtil;
import com.zalrilix.sdk.nrs.nr.msg.DeviceInfoMessage;
import com.zalrilix.sdk.nrs.nr.util.CallUtil;

import tr.melsatia.SdkListenerManager;

public class CallingAlertAction extends BaseAction {

    private static final String TAG = CallingAlertAction.class.getName();

    private int code = 20;
    /**
     * 55 * 1000 = 55000 milliseconds, returned by getTimeout.
     */
    private int timeout = 55 * 1000;
    ActionContext context;

    @Override
    public void reset() {
        super.reset();
        // Dropping the kept context stops a reused instance from reporting an earlier call's
        // numbers on a later timeout.
        context = null;
    }

    @Override
    public int getMsgId() {
        return code;
    }

    @Override
    public ActionContext handle(byte[] body, MessageSender sender,
                                ActionContext context) {
        LogUtil.i(TAG, "msg=AGENT_APP_UE_ALERT");
        this.context = context;
        DeviceInfoMessage m = new DeviceInfoMessage(body);
        // The serial and version fields of this message are used as the peer host and port for the
        // media call.
        String peer = m.getSerial();
        int peerPort = m.getVersion();

        SdkListenerManager.getInstance().trsdkCalledRinging();

        /****** 启动Webrtc ***/

        startWebrtcCall(peer, peerPort);

        return context;
    }

    private void startWebrtcCall(String peer, int peerPort) {
        AudioManager audioManager = (AudioManager) NRController
                .getInstance().getAppContext()
                .getSystemService(Context.AUDIO_SERVICE);
        audioManager.setSpeakerphoneOn(false);
        CallUtil.enableSpeaker(audioManager, false);
        // The returned call handle goes into the shared MediaManager.timestamp. Both hangup
        // actions delete the call through it and reset it to 0.
        MediaManager.timestamp = MediaManager
                .getMedia(NRController.getInstance().getAppContext())
                .NewDirectCall(0x1113, "0.0.0.0", 11500,
                        peer, peerPort, "", 0x72, 8000);
        // The speaker is switched off again after the call is created and before OptWebrtcCall
        // starts it on the same handle.
        audioManager.setSpeakerphoneOn(false);
        CallUtil.enableSpeaker(audioManager, false);
        MediaManager
                .getMedia(NRController.getInstance().getAppContext())
                .OptWebrtcCall(MediaManager.timestamp,
                        1, 0);
    }

    @Override
    public int getTimeout() {
        return timeout;
    }

    @Override
    public boolean checkFinishTask() {
        // Returns false in every case. The service is restarted with 275 first, and the failure
        // callback fires only if handle has stored a context.
        NRUtil.startNRService(NRController.getInstance().getAppContext(),
                275);
        if (context != null) {
            String callingNum = (String) context.data.get("calling_num");
            String calledNum = (String) context.data.get("called_num");
            NrSdkCallbackManager.getInstance().onTrsdkCalling(callingNum, calledNum,
                    1, "对方长时间未接听");
        }
        return false;
    }
}
