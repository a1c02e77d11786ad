package com.fenvetix.host.examples;

import com.fenvetix.cswiper.CSwiperController;
import com.fenvetix.cswiper.StandInSwiper;

import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * com.fenvetix.cswiper: with the stand-in reader plugged in (a card 6228480012345678, expiring
 * 12/27, of ZHANG/SAN), a CSwiperController asks for a swipe; the reader hears the swipe command
 * and the card comes back decoded through the listener (onDecodeCompleted: format, KSN, track 1,
 * the track lengths, track 2, the masked PAN, the expiry and the name). Then the mistake: the next
 * swipe reaches the phone with a wrong checksum, and the listener hears onDecodeError.
 */
final class CswiperExample {

    static void run() throws Exception {
        StandInSwiper reader = new StandInSwiper("6228480012345678", "2712", "ZHANG/SAN").plug();
        List<String> heard = new CopyOnWriteArrayList<String>();
        CSwiperController controller = new CSwiperController(RuntimeEnvironment.getApplication(),
                Examples.printing(com.fenvetix.cswiper.CSwiperController$CSwiperStateChangedListener.class, heard));
        swipe(controller, heard, "swipe");
        reader.badChecksum = true;
        swipe(controller, heard, "swipe, its frame's checksum wrong");
        controller.deleteCSwiper();
    }

    private static void swipe(CSwiperController controller, List<String> heard, String what) throws InterruptedException {
        System.out.println(what + ":");
        heard.clear();
        controller.startCSwiper();
        Examples.waitFor(10, () -> heard.contains("onDecodeCompleted") || heard.contains("onDecodeError")
                || heard.contains("onError") || heard.contains("onTimeout"));
        System.out.println("  state: " + controller.getCSwiperState());
    }
}
