package com.newland.mobjack.inner;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** The ME reader's commands as the phone plays them: each queued command reaches the reader whole. */
@RunWith(RobolectricTestRunner.class)
public class AudioTransmitterTest {

	@Test
	public void wakeAndQueuedCommandReachTheReader() throws InterruptedException {
		StandInMeReader reader = new StandInMeReader().plug();
		Context app = RuntimeEnvironment.getApplication();
		AudioTransmitter transmitter = new AudioTransmitter(new CardSwipeSession() {
			public AudioManager getAudioManager() { return (AudioManager) app.getSystemService(Context.AUDIO_SERVICE); }
			public Context getContext() { return app; }
			public String getExternalFilesPath() { return ""; }
			public void onError(ErrorCode error) { }
			public void onTimeout() { }
			public void onCancel() { }
			public void probeDevice() { }
		});
		transmitter.start();
		try {
			assertEquals("[61, 0]", Arrays.toString(reader.commands.poll(5, TimeUnit.SECONDS)));
			transmitter.queueData(new byte[]{(byte) 0x8B, 2, 0, 3, '1', '0', '0'});
			assertEquals("[-117, 2, 0, 3, 49, 48, 48]", Arrays.toString(reader.commands.poll(5, TimeUnit.SECONDS)));
		} finally {
			transmitter.stop();
		}
	}
}
