package com.newland.mobjack.inner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The monitor's timers as the reader session uses them: a delayed state fires its host call
 * once, a cleared delay fires nothing, an unknown state ends in the timeout error.
 */
@RunWith(RobolectricTestRunner.class)
public class HeadsetMonitorTest {
	private final LinkedBlockingQueue<Object> calls = new LinkedBlockingQueue<>();

	private final CardSwipeSession host = new CardSwipeSession() {
		public AudioManager getAudioManager() { return null; }
		public Context getContext() { return RuntimeEnvironment.getApplication(); }
		public String getExternalFilesPath() { return ""; }
		public void onError(ErrorCode error) { calls.add(error); }
		public void onTimeout() { calls.add("timeout"); }
		public void onCancel() { calls.add("cancel"); }
		public void probeDevice() { calls.add("probe"); }
	};

	@Test
	public void delayedStatesCallTheHost() throws InterruptedException {
		HeadsetMonitor monitor = new HeadsetMonitor(host);
		monitor.start();
		try {
			monitor.setStateDelayed(3, 1);
			assertEquals("probe", calls.poll(3, TimeUnit.SECONDS));
			monitor.setStateDelayed(1, 1);
			assertEquals("cancel", calls.poll(3, TimeUnit.SECONDS));
			monitor.setStateDelayed(2, 1);
			assertSame(ErrorCode.timeout, calls.poll(3, TimeUnit.SECONDS));

			monitor.setStateDelayed(3, 300);
			monitor.setStateDelayed(3, -1);
			Thread.sleep(700);
			assertTrue(calls.isEmpty());
		} finally {
			monitor.stop();
		}
	}
}
