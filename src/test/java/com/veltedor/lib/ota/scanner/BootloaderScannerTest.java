package com.veltedor.lib.ota.scanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenvetix.host.watch.StandInWatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.FutureTask;

/** The bootloader scan as a DFU caller runs it, against the stand-in watch in OTA mode. */
@RunWith(RobolectricTestRunner.class)
public class BootloaderScannerTest {

	@Test
	public void findsTheBootloaderAtTheAddressOneUp() throws Exception {
		StandInWatch watch = new StandInWatch("C0:11:22:33:44:FF").install("W");
		watch.otaMode = true;
		FutureTask<String> scan = new FutureTask<String>(() -> BootloaderScannerFactory.create().scan("C0:11:22:33:44:FF"));
		new Thread(scan).start();
		for (int i = 0; i < 100 && !scan.isDone(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		assertEquals("C0:11:22:33:44:00", scan.get());
	}
}
