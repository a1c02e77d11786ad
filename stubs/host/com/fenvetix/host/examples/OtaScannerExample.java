package com.fenvetix.host.examples;

import com.fenvetix.host.StandIns;
import com.fenvetix.host.watch.StandInWatch;
import com.veltedor.lib.ota.scanner.BootloaderScanner;
import com.veltedor.lib.ota.scanner.BootloaderScannerFactory;

import java.util.concurrent.FutureTask;

/**
 * com.veltedor.lib.ota.scanner: the stand-in watch is in OTA mode, so its DFU bootloader
 * advertises at the watch's address one up; the scanner the factory picks for this SDK is asked for
 * the watch's address from a background thread (scan blocks until a match or its 5 s timeout) and
 * prints the bootloader's address. Then the mistake: the watch out of range, so nothing answers and
 * the scan ends after 5 s with null.
 */
final class OtaScannerExample {

    static void run() throws Exception {
        StandInWatch watch = new StandInWatch(StandIns.WATCH_MAC).install(StandIns.WATCH_NAME);
        watch.otaMode = true;
        BootloaderScanner scanner = BootloaderScannerFactory.create();
        System.out.println("scanner: " + scanner.getClass().getSimpleName() + ", watch " + StandIns.WATCH_MAC + " in OTA mode");
        System.out.println("found: " + scan(scanner));
        watch.hidden = true;
        System.out.println("watch out of range");
        System.out.println("found: " + scan(scanner) + " (the scan's timeout)");
    }

    private static String scan(BootloaderScanner scanner) throws Exception {
        FutureTask<String> scan = new FutureTask<String>(() -> scanner.scan(StandIns.WATCH_MAC));
        new Thread(scan, "scan").start();
        Examples.waitFor(10, scan::isDone);
        return scan.get();
    }
}
