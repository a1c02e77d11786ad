package com.fenvetix.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import bluetooth.le.lib.BLEService;
import bluetooth.le.lib.StandInBox;

import com.fenvetix.host.watch.StandInWatch;
import com.fenvetix.platform.config.Config;
import com.zalrilix.host.GlmsServer;
import com.zalrilix.host.RelayServer;
import com.zalrilix.sdk.glms.SDK.ReleaseConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.PrintStream;

/**
 * THE START's stand-ins (test scope): each outside server and device the app talks to, started on
 * this machine, and the app's settings pointed at them; the phone has two contacts the app may read.
 */
public final class StandIns {
    /** The watch's Bluetooth address and the box's (the address after the watch's is its DFU bootloader's). */
    public static final String WATCH_MAC = "C0:FE:00:00:00:01";
    public static final String BOX_MAC = "C0:FE:00:00:00:10";
    /**
     * The watch's Bluetooth name: the app's scan lists only names with its prefix, and the calls
     * SDK reaches the box the watch carries through the app's device layer only on a name with
     * "Fenvetix".
     */
    public static final String WATCH_NAME = "Fenvetix-W1";

    public final StandInWatch watch;
    public final StandInBox box;
    public final BusinessServer business;
    public final GlmsServer glms;
    public final RelayServer relay;

    private StandIns(PrintStream log) throws Exception {
        // the phone's shared storage is mounted (downloads such as the watch firmware go there)
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // the watch was worn yesterday
        watch = new StandInWatch(WATCH_MAC).worn(new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US)
                .format(new java.util.Date(System.currentTimeMillis() - 24 * 3600 * 1000L))).install(WATCH_NAME);
        box = new StandInBox(BOX_MAC, "LKL-M100", 0).install();
        // its SIM of a range the phone page takes for calls (IMSI 460000000012345: digits 7-10 are 0001)
        box.imsiFile = new byte[]{0x08, 0x49, 0x06, 0x00, 0x00, 0x00, 0x10, 0x32, 0x54};
        watch.box = box.manager().getConnectedDevice(BOX_MAC);
        business = BusinessServer.start(log);
        // more inbox messages than a page of the inbox shows (15)
        for (int i = 1; i <= 15; i++) {
            business.addAppMessage("3", "", "通知 " + i, "第 " + i + " 条通知。");
        }
        glms = new GlmsServer().start();
        relay = new RelayServer().start();
        System.setProperty(Config.KEY_BASE_URL, business.url());
        System.setProperty(ReleaseConfig.GLMS_URL, glms.url());
        System.setProperty(ReleaseConfig.NR_HOST, "127.0.0.1");
        System.setProperty(ReleaseConfig.NR_PORT, String.valueOf(relay.port()));
        // the box's BLE service, for the SDK that binds to it
        Application app = RuntimeEnvironment.getApplication();
        // the phone's own two contacts, which the app may read
        Robolectric.setupContentProvider(PhoneContacts.class, android.provider.ContactsContract.AUTHORITY)
                .add("王五", "136 0013 6000").add("赵六", "137 0013 7000");
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BLEService.class),
                Robolectric.setupService(BLEService.class).onBind(null));
    }

    /** Starts them all; the business server prints what a user would be told (SMS codes) to log. */
    public static StandIns start(PrintStream log) throws Exception {
        return new StandIns(log);
    }

    public void stop() {
        business.stop();
        glms.stop();
        relay.stop();
        System.clearProperty(Config.KEY_BASE_URL);
        System.clearProperty(ReleaseConfig.GLMS_URL);
        System.clearProperty(ReleaseConfig.NR_HOST);
        System.clearProperty(ReleaseConfig.NR_PORT);
    }
}
