package com.fenvetix.triplink.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvetix.host.BusinessServer;
import com.fenvetix.triplink.WatchTestSupport;
import com.fenvetix.host.watch.StandInWatch;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.common.FirmwareUpdateManager;
import com.fenvetix.platform.device.BlueToothScanner;
import com.fenvetix.platform.device.DeviceManger;
import com.fenvetix.triplink.R;
import com.veltedor.lib.bluetooth.DfuService;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import no.nordicsemi.android.dfu.DfuBaseService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/** The device page's firmware update: the server's offer, the download, OTA mode and the transfer to the bootloader. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationEx.class)
public class FirmwareUpdateTest {

    private static final String MAC = "C0:11:22:33:44:55";

    private BusinessServer server;
    private StandInWatch watch;
    private final List<String> dfu = new CopyOnWriteArrayList<String>();

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = WatchTestSupport.signIn(FirmwareUpdateManager.class);
        watch = new StandInWatch(MAC).install("Fenvetix-W5");
        final boolean[] done = WatchTestSupport.connect(MAC, "Fenvetix-W5");
        waitFor(() -> done[0] && DeviceManger.getInstance().isDeviceReady());
        LocalBroadcastManager.getInstance(ApplicationEx.getInstance()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                dfu.add(intent.getAction().equals(DfuBaseService.BROADCAST_PROGRESS) ? "progress " + intent.getIntExtra(DfuBaseService.EXTRA_DATA, 0)
                        : "error " + intent.getIntExtra(DfuBaseService.EXTRA_DATA, 0));
            }
        }, new IntentFilter() {
            {
                addAction(DfuBaseService.BROADCAST_PROGRESS);
                addAction(DfuBaseService.BROADCAST_ERROR);
            }
        });
    }

    @After
    public void tearDown() {
        BlueToothScanner.getInstance().cancelSearch(); // the scanner outlives the test: its timer went with the looper
        WatchTestSupport.stop(server);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.nanoTime() + 30_000_000_000L;
        while (!condition.call()) {
            assertTrue("timed out", System.nanoTime() < end);
            Intent started = shadowOf(ApplicationEx.getInstance()).getNextStartedService();
            if (started != null) { // the DFU service, as the system starts it
                Robolectric.buildService(DfuService.class, started).create().startCommand(0, 1);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
    }

    private static View text(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = text(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static DeviceFragment devicePage() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.switchPage(5, "device", DeviceFragment.class.getName(), new Bundle());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return (DeviceFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static void update(DeviceFragment page) throws Exception {
        page.getView().findViewById(R.id.firmwareVersion_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "升级").performClick();
    }

    @Test
    public void theOfferedFirmwareIsDownloadedAndTransferredToTheWatchsBootloader() throws Exception {
        // the server offers its newer firmware to the watch that connected
        waitFor(() -> FirmwareUpdateManager.getInstance().hasUpdate());
        assertEquals(server.url() + "firmware/APP-1.3.0.zip", FirmwareUpdateManager.getInstance().getFirmwareUrl());
        DeviceManger.getInstance().getDevice().save(); // the watch linked, as the scan saves it
        DeviceFragment page = devicePage();
        update(page);

        // downloaded, OTA mode, the bootloader found at the next address takes the image, checks it and restarts
        waitFor(() -> page.getString(R.string.title_firmware_updatefinish).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dfu.contains("progress 100"));
        assertEquals("progress " + DfuBaseService.PROGRESS_COMPLETED, dfu.get(dfu.size() - 1));
        assertEquals(4096, watch.bootloader.firmware.length);
        assertEquals(255, watch.bootloader.firmware[255] & 0xFF);
        assertFalse(watch.otaMode);
        assertFalse(FirmwareUpdateManager.getInstance().hasUpdate());
        // the watch restarted with the image: the page hears it reconnect, and its version is the image's
        waitFor(() -> page.getString(R.string.share_status_connected).equals(page.statusText.getText().toString()));
        assertEquals("APP-1.3.0", DeviceManger.getInstance().getDevice().getDeviceVersion());
        assertFalse(FirmwareUpdateManager.getInstance().hasUpdate());
    }

    @Test
    public void aLinkDroppedInTheTransferFailsTheUpdate() throws Exception {
        waitFor(() -> FirmwareUpdateManager.getInstance().hasUpdate());
        DeviceFragment page = devicePage();
        update(page);
        waitFor(() -> dfu.contains("progress 20"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.progress >= 0.4 + 0.2 * 0.6 - 1e-6); // the page's bar: the download's 40 %, then the transfer's percent
        watch.dropLink();
        waitFor(() -> page.getString(R.string.title_firmware_updatefailed_reason).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("error " + DfuBaseService.ERROR_DEVICE_DISCONNECTED, dfu.get(dfu.size() - 1));
        assertNull(watch.bootloader.firmware);
    }

    @Test
    public void theBootloaderOfAWatchEndingInFfIsLookedForAt00() throws Exception {
        java.lang.reflect.Method next = DeviceFragment.class.getDeclaredMethod("incrementMacAddress", String.class);
        next.setAccessible(true);
        assertEquals(new StandInWatch("C0:11:22:33:44:FF").bootloaderAddress(), next.invoke(null, "C0:11:22:33:44:FF"));
    }

    @Test
    public void aWatchOutOfRangeIsNotFoundInOtaMode() throws Exception {
        waitFor(() -> FirmwareUpdateManager.getInstance().hasUpdate());
        DeviceFragment page = devicePage();
        watch.hidden = true;
        update(page);
        waitFor(() -> page.getString(R.string.title_firmware_updatefailed_reason).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(watch.otaMode);
        assertTrue(dfu.isEmpty());
    }
}
