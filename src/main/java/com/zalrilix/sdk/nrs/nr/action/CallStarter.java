/*
 * Starts a direct media call through MediaManager using fixed arguments plus the given token and
 * timestamp. The returned value is stored in MediaManager.timestamp and passed straight to
 * OptWebrtcCall. The speakerphone is switched off both before the call is created and again
 * afterwards.
 */
package com.zalrilix.sdk.nrs.nr.action;

import android.content.Context;
import android.media.AudioManager;

import com.zalrilix.sdk.nrs.media.MediaManager;
import com.zalrilix.sdk.nrs.nr.util.CallUtil;

import tr.mivetra.zalrilix.TRLog;

public class CallStarter {

	public static String callToken;
	public static Long callTimestamp;

	public static boolean speakerEnabled = false;

	public static String callerNumber;
	public static String calleeNumber;

    public static void startCall(String token, int timeStamp, Context ctx) {
        AudioManager am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        am.setSpeakerphoneOn(false);
        CallUtil.enableSpeaker(am, false);
        MediaManager.timestamp = MediaManager.getMedia(ctx).NewDirectCall(
                4371,
                "0.0.0.0",
                11500,
                token,
                timeStamp,
                "",
                114,
                8000);
        // Repeated after the call is created so the speaker is off once the call exists.
        am.setSpeakerphoneOn(false);
        CallUtil.enableSpeaker(am, false);
        MediaManager.getMedia(ctx).OptWebrtcCall(MediaManager.timestamp, 1, 0);
        TRLog.log("4", "AtoN007,%d", 0);
    }
}
