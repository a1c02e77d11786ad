package com.fenvetix.triplink.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvetix.host.BusinessServer;
import com.fenvetix.triplink.WatchTestSupport;
import com.fenvetix.host.watch.StandInWatch;
import com.fenvetix.platform.activity.BlueToothScanActivity;
import com.fenvetix.platform.bean.Device;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.common.LklPreferences;
import com.fenvetix.platform.dao.DeviceDao;
import com.fenvetix.platform.device.DeviceManger;
import com.fenvetix.triplink.R;
import com.fenvetix.triplink.activity.home.DeviceFragment;
import com.fenvetix.triplink.activity.home.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The link guide leads to the scan, which lists the watch by its name; choosing it binds it (a link
 * that drops later is reported to the page quietly). Home's
 * 更换手表 lists the watches its own search found; the chosen one is linked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationEx.class)
public class LinkGuideActivityTest {

    private static final String MAC = "C0:11:22:33:44:77";

    private BusinessServer server;

    @Before
    public void setUp() throws Exception {
        server = WatchTestSupport.signIn();
    }

    @After
    public void tearDown() {
        WatchTestSupport.stop(server);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.nanoTime() + 30_000_000_000L;
        while (!condition.call()) {
            assertTrue("timed out", System.nanoTime() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }

    private static BlueToothScanActivity scanFromGuide() {
        LinkGuideActivity guide = Robolectric.buildActivity(LinkGuideActivity.class).setup().get();
        assertTrue(LklPreferences.getInstance().getBoolean("13800000007_LinkGuide"));
        guide.findViewById(R.id.link_guide_search).performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(BlueToothScanActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(BlueToothScanActivity.class, next).setup().get();
    }

    @Test
    public void theScanListsTheWatchAndChoosingItBindsIt() throws Exception {
        StandInWatch watch = new StandInWatch(MAC).install("Fenvetix-W7");
        BlueToothScanActivity scan = scanFromGuide();
        ListView list = (ListView) scan.findViewById(R.id.listView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        waitFor(() -> "连接成功".equals(ShadowToast.getTextOfLatestToast()));

        assertTrue(watch.bound);
        assertTrue(DeviceManger.getInstance().isDeviceReady());
        Device saved = DeviceDao.getInstance().getDefaultDevice();
        assertNotNull(saved);
        assertEquals(MAC, saved.getAddress());
        assertEquals("FENVETIX-W0305", saved.getFirmwareVersion());

        // the scan closes: a later drop of the link no longer reaches its connect handler
        scan.finish();
        watch.dropLink();
        waitFor(() -> !DeviceManger.getInstance().isDeviceReady());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("连接成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDropWhileTheScanIsStillOpenIsReportedThere() throws Exception {
        StandInWatch watch = new StandInWatch(MAC).install("Fenvetix-W7");
        BlueToothScanActivity scan = scanFromGuide();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        shadowOf((ListView) scan.findViewById(R.id.listView)).performItemClick(0);
        waitFor(() -> "连接成功".equals(ShadowToast.getTextOfLatestToast()));

        // the link drops: the scan page, which made the connection, is told once more, its
        // progress long gone (the dismiss of a dialog gone from its manager threw and was printed)
        java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
        java.io.PrintStream err = System.err;
        System.setErr(new java.io.PrintStream(printed, true));
        try {
            watch.dropLink();
            waitFor(() -> "连接失败,连接设备失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setErr(err);
        }
        assertFalse(printed.toString().contains("NullPointerException"));
    }

    @Test
    public void bluetoothTurnedOnForTheDevicePageOpensTheLinkGuide() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.switchPage(5, "device", DeviceFragment.class.getName(), new Bundle());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        home.findViewById(R.id.connect_item).performClick();
        ShadowActivity.IntentForResult asked;
        do {
            asked = shadowOf(home).getNextStartedActivityForResult();
        } while (!BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(asked.intent.getAction()));

        // the user turns it on, and the system tells the apps
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        home.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, BluetoothAdapter.STATE_TURNING_ON)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        do {
            next = shadowOf(home).getNextStartedActivity();
        } while (next != null && !LinkGuideActivity.class.getName().equals(next.getComponent().getClassName()));
        assertNotNull(next);
    }

    @Test
    public void withBluetoothOffTheScanAsksToTurnItOnAndAWatchOutOfRangeIsNotListed() throws Exception {
        StandInWatch watch = new StandInWatch(MAC).install("Fenvetix-W7");
        watch.hidden = true;
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        BlueToothScanActivity scan = scanFromGuide();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(scan).getNextStartedActivity().getAction());

        // the user turns it on: the scan runs and ends with nothing found
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(scan).receiveResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), android.app.Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals(0, ((ListView) scan.findViewById(R.id.listView)).getAdapter().getCount());
        assertEquals(DeviceManger.DeviceConnectState.STATE_SEARCH_DONE, DeviceManger.getInstance().getConnectState());
    }

    @Test
    public void theChosenWatchBecomesTheDefaultAndHomeConnectsIt() throws Exception {
        new StandInWatch(MAC).install("Fenvetix-W8");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // no saved watch: the search ends offering to choose one
        TextView[] action = new TextView[1];
        waitFor(() -> (action[0] = (TextView) home.findViewById(R.id.action_text_view)) != null
                && action[0].isShown() && "更换手表".equals(action[0].getText().toString()));
        action[0].performClick();
        ShadowActivity.IntentForResult started;
        do {
            started = shadowOf(home).getNextStartedActivityForResult();
        } while (!WatchDeviceSelectActivity.class.getName().equals(started.intent.getComponent().getClassName()));
        assertEquals(62, started.requestCode);

        WatchDeviceSelectActivity select = Robolectric.buildActivity(WatchDeviceSelectActivity.class, started.intent).setup().get();
        ListView list = (ListView) select.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        assertEquals(MAC, DeviceDao.getInstance().getDefaultDevice().getAddress());

        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        waitFor(() -> DeviceManger.getInstance().getConnectState() == DeviceManger.DeviceConnectState.STATE_CONNECTED);
        assertEquals(MAC, DeviceManger.getInstance().getDevice().getAddress());
    }
}
