/*
 * Links a card-reader session to an Android Context. Construction registers a headset-plug
 * receiver and reads the music stream's maximum volume. start runs a CardRecorder on its own
 * thread, and stop interrupts and joins that thread. SessionHandler and HeadsetReceiver read and
 * write the package-private fields state, listener, recorder, ready and headsetConnected. Use
 * start and stop as needed, then call release.
 */
package com.fenvetix.cswiper;

import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;

final class CSwiperSession {
	CSwiperController$CSwiperControllerState state;
	CSwiperController$CSwiperStateChangedListener listener;
	private double timeout;
	CardRecorder recorder;
	private Context context;
	boolean ready;
	boolean headsetConnected;
	private boolean hasMicrophone;
	private boolean hasHeadsetJack;
	private int maxVolume;
	private HeadsetReceiver headsetReceiver;
	private SessionHandler handler;
	private Thread decodeThread;

	public CSwiperSession(Context context,
			CSwiperController$CSwiperStateChangedListener listener) {
		// The Handler is built without a Looper argument, so it binds to the constructing thread's
		// Looper, and every listener callback it issues runs on that thread.
		this.handler = new SessionHandler(this);
		this.state = CSwiperController$CSwiperControllerState.STATE_IDLE;
		this.context = context;
		this.listener = listener;
		this.ready = false;
		this.timeout = 30.0D;

		AudioManager audioManager = (AudioManager) context
				.getSystemService("audio");
		// Stream 3 is AudioManager.STREAM_MUSIC; its maximum is adjusted for the device and passed
		// to each recorder.
		int max = audioManager.getStreamMaxVolume(3);

		this.maxVolume = SwiperAudioEncoder.adjustForDevice(max);
		this.hasMicrophone = SwiperAudioEncoder.isStandardModel();
		this.hasHeadsetJack = SwiperAudioEncoder.isLegacyDroidModel();
		registerHeadsetReceiver();
	}

	final void release() {
		if (this.headsetReceiver != null) {
			try {
				// unregisterReceiver throws IllegalArgumentException for a receiver that is not
				// registered; that case is ignored so that release still reaches stop.
				this.context.unregisterReceiver(this.headsetReceiver);
			} catch (IllegalArgumentException e) {
			}
			this.headsetReceiver = null;
		}

		stop();

		System.gc();
	}

	private void registerHeadsetReceiver() {
		if (this.headsetReceiver == null) {
			this.headsetReceiver = new HeadsetReceiver(this);

			IntentFilter filterHeadset = new IntentFilter();
			filterHeadset.addAction("android.intent.action.HEADSET_PLUG");
			this.context.registerReceiver(this.headsetReceiver, filterHeadset);
		}
	}

	/**
	 * Sends the swipe command and records the reply on the decode thread; a swipe window lasts
	 * timeout seconds (50 record chunks a second).
	 */
	final void start() {
		// With the default 30.0 second timeout the recorder gets (int) (30.0 * 50) = 1500 chunks.
		// Each call builds a new recorder and a new thread.
		this.recorder = new CardRecorder(this.handler, (AudioManager) this.context.getSystemService("audio"),
				ReaderCommand.ENABLE_SWIPE, this.maxVolume, (int) (this.timeout * 50));
		this.decodeThread = new Thread(this.recorder);
		this.decodeThread.start();
	}

	final void stop() {
		if (this.recorder != null) {
			this.recorder.interrupt();
		}

		try {
			// join blocks the caller until the recorder's run method returns; if that wait is
			// interrupted, state is still reset to idle.
			if ((this.decodeThread != null) && (this.decodeThread.isAlive()))
				this.decodeThread.join();
		} catch (InterruptedException e) {
		}

		this.state = CSwiperController$CSwiperControllerState.STATE_IDLE;
	}

	final void notifyTimeout() {
		this.state = CSwiperController$CSwiperControllerState.STATE_IDLE;
		this.listener.onNoDeviceDetected();
	}

	final void notifyError(int code, String message) {
		// State becomes idle before the callback runs, so the listener sees an idle session.
		this.state = CSwiperController$CSwiperControllerState.STATE_IDLE;
		this.listener.onError(code, message);
	}
}
