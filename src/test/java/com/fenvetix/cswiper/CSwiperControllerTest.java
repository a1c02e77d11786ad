package com.fenvetix.cswiper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A swipe as a caller asks for it: the controller's session sends the swipe command, records the
 * reader's reply on its decode thread and reports on the caller's looper.
 */
@RunWith(RobolectricTestRunner.class)
public class CSwiperControllerTest {
	private final List<String> heard = new CopyOnWriteArrayList<String>();

	@Test
	public void swipeIsReadAndABadFrameIsADecodeError() throws InterruptedException {
		StandInSwiper reader = new StandInSwiper("6228480012345678", "2712", "ZHANG/SAN").plug();
		CSwiperController controller = new CSwiperController(RuntimeEnvironment.getApplication(),
				(CSwiperController$CSwiperStateChangedListener) Proxy.newProxyInstance(getClass().getClassLoader(),
						new Class<?>[]{CSwiperController$CSwiperStateChangedListener.class},
						(proxy, method, args) -> heard.add(method.getName() + (args == null ? "" : Arrays.toString(args)))));
		try {
			controller.startCSwiper();
			assertEquals("onDecodeCompleted[36, FFFF9876543210E00001, " + hex("B6228480012345678^ZHANG/SAN^2712101")
					+ ", 35, 12, 0, 6228480012345678D2712101, 622848******5678, 2712, ZHANG/SAN]", result("onDecode"));
			assertEquals(CSwiperController$CSwiperControllerState.STATE_IDLE, controller.getCSwiperState());

			heard.clear();
			reader.badChecksum = true;
			controller.startCSwiper();
			assertEquals("onDecodeError[DECODE_SWIPE_FAIL]", result("onDecode"));
		} finally {
			controller.deleteCSwiper();
		}
	}

	private String result(String prefix) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			for (String call : heard) {
				if (call.startsWith(prefix)) {
					return call;
				}
			}
			Thread.sleep(50);
		}
		return heard.toString();
	}

	private static String hex(String text) {
		StringBuilder s = new StringBuilder();
		for (char c : text.toCharArray()) {
			s.append(String.format("%02X", (int) c));
		}
		return s.toString();
	}
}
