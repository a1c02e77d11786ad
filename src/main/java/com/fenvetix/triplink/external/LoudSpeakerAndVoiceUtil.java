/*
 * Switches voice-call audio between earpiece and loudspeaker, and mutes or unmutes the microphone,
 * through AudioManager. One lazily created instance keeps the latest Context passed to
 * getInstance. It also keeps a single savedVolume shared by both feature pairs: the open and mute
 * calls record the voice-call volume, and the close and unmute calls write it back. Any exception,
 * including a missing audio service, is caught and printed, so callers never see failures.
 */
package com.fenvetix.triplink.external;

import android.content.Context;
import android.media.AudioManager;

public class LoudSpeakerAndVoiceUtil {

	private static LoudSpeakerAndVoiceUtil instance;
	private Context context;
	/**
	 * Both pairs share this value, so muting while the speaker is open stores the raised maximum,
	 * and closeSpeaker then restores that maximum instead of the earlier level.
	 */
	private int savedVolume = 0;

	private LoudSpeakerAndVoiceUtil(Context context) {
		this.context = context;
	}

	public static LoudSpeakerAndVoiceUtil getInstance(Context context) {
		if (instance == null) {
			instance = new LoudSpeakerAndVoiceUtil(context);
		} else {
			instance.context = context;
		}

		return instance;
	}

	/***
	 * 打开扬声器，设置为最大音量
	 */
	public final void openSpeaker() {

		try {
			AudioManager audioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			audioManager.setMode(AudioManager.MODE_IN_CALL);
			// Read before raising the volume so that closeSpeaker can restore it.
			savedVolume = audioManager
					.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
			if (!audioManager.isSpeakerphoneOn()) {
				audioManager.setMode(AudioManager.MODE_IN_CALL);
				audioManager.setSpeakerphoneOn(true);
				audioManager.setStreamVolume(
						AudioManager.STREAM_VOICE_CALL,
						audioManager
								.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
						0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/***
	 * 关闭扬声器
	 */
	public final void closeSpeaker() {
		try {
			AudioManager audioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			if (audioManager != null) {
				// Acts only when the speaker is on, so a repeated close leaves the volume
				// untouched.
				if (audioManager.isSpeakerphoneOn()) {
					audioManager.setSpeakerphoneOn(false);
					audioManager.setStreamVolume(
							AudioManager.STREAM_VOICE_CALL, savedVolume, 0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/***
	 * 关闭麦克风
	 */
	public final void muteMicrophone() {

		try {
			AudioManager audioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);

			savedVolume = audioManager
					.getStreamVolume(AudioManager.STREAM_VOICE_CALL);

			if (!audioManager.isMicrophoneMute()) {
				audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
				audioManager.setMicrophoneMute(true);
				audioManager.setStreamVolume(
						AudioManager.STREAM_VOICE_CALL,
						savedVolume,
						0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/***
	 * 打开麦克风
	 */
	public final void unmuteMicrophone() {

		try {
			AudioManager audioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			if (audioManager != null) {
				if (audioManager.isMicrophoneMute()) {
					audioManager.setMicrophoneMute(false);
					audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, savedVolume, 0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
