package com.newland.mobjack.inner;

import android.content.Context;
import android.media.AudioManager;

/**
 * The host of the audio pieces (AudioTransmitter, AudioRecorder, HeadsetMonitor): it gives them
 * the audio service and context and hears their errors and the monitor's timers. The ME30E
 * reader's session, com.newland.mobjack_me30e.inner.CardSwipeHandler, is the host.
 */
public interface CardSwipeSession {
	AudioManager getAudioManager();

	Context getContext();

	/** The folder the recorder may write its captures to. */
	String getExternalFilesPath();

	void onError(ErrorCode error);

	/** Monitor state 0 ran out. */
	void onTimeout();

	/** Monitor state 1 ran out. */
	void onCancel();

	/** Monitor state 3 ran out. */
	void probeDevice();
}
