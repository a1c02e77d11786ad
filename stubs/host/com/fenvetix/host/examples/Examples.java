package com.fenvetix.host.examples;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * THE EXAMPLES (host side, test scope; not tests: surefire's default includes leave them out):
 * each calls the public entry of a library that the app itself does not call, as a caller would,
 * and prints what comes back. Robolectric runs the one named by the system property example, as
 * ./start runs AppLauncher: ./example me30e|mobjack|cswiper|ota-scanner|ota-manifest|china-admin|band.
 */
@RunWith(RobolectricTestRunner.class)
public class Examples {

    @Test
    public void run() throws Exception {
        String name = System.getProperty("example", "");
        System.out.println("== example " + name);
        switch (name) {
            case "me30e": Me30eExample.run(); break;
            case "mobjack": MobjackExample.run(); break;
            case "cswiper": CswiperExample.run(); break;
            case "ota-scanner": OtaScannerExample.run(); break;
            case "ota-manifest": OtaManifestExample.run(); break;
            case "china-admin": ChinaAdminExample.run(); break;
            case "band": BandExample.run(); break;
            default: throw new IllegalArgumentException("no example '" + name
                    + "': me30e, mobjack, cswiper, ota-scanner, ota-manifest, china-admin or band");
        }
    }

    /** Lets the main looper run, and background threads work, until done holds or seconds pass. */
    static boolean waitFor(double seconds, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return done.getAsBoolean();
    }

    /** A listener of the given type that prints each callback with its arguments; heard keeps their names. */
    static <T> T printing(Class<T> type, List<String> heard) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getSimpleName();
            }
            System.out.println("  listener." + method.getName() + (args == null ? "()" : Arrays.toString(args)));
            heard.add(method.getName());
            return null;
        }));
    }
}
