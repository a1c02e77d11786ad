package com.fenvetix.triplink.activity.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fenvetix.host.BusinessServer;
import com.fenvetix.triplink.WatchTestSupport;
import com.fenvetix.host.watch.StandInWatch;
import com.fenvetix.platform.activity.BaseCordovaWebActivity;
import com.fenvetix.platform.bean.Device;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.dao.DeviceDao;
import com.fenvetix.platform.device.DeviceManger;
import com.fenvetix.platform.device.ExecutingHandler;
import com.fenvetix.platform.device.entity.AlarmClockRecord;
import com.fenvetix.triplink.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/** The device page's settings routes open the watch's settings pages, whose plugin calls reach the watch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationEx.class)
public class WatchSettingsTest {

    private static final String MAC = "C0:11:22:33:44:66";

    private BusinessServer server;
    private StandInWatch watch;
    private int calls;

    @Before
    public void setUp() throws Exception {
        server = WatchTestSupport.signIn();
        watch = new StandInWatch(MAC).install();
        final boolean[] done = WatchTestSupport.connect(MAC, "Fenvetix-W6");
        waitFor(() -> done[0] && DeviceManger.getInstance().isDeviceReady());
    }

    @After
    public void tearDown() {
        WatchTestSupport.stop(server);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.nanoTime() + 20_000_000_000L;
        while (!condition.call()) {
            assertTrue("timed out", System.nanoTime() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
            Thread.sleep(5);
        }
    }

    /** The settings page that tapping the item opens. */
    private static WebView open(HomeActivity home, int item, String route) {
        DeviceFragment fragment = (DeviceFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        fragment.getView().findViewById(item).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals("file:///android_asset/www/index-android.html#" + route, intent.getStringExtra("url"));
        BaseCordovaWebActivity page = Robolectric.buildActivity(BaseCordovaWebActivity.class, intent).setup().get();
        return (WebView) ((ViewGroup) page.findViewById(com.fenvetix.platform.R.id.base_container)).getChildAt(0);
    }

    /** Calls the plugin as the page's cordova.exec does; returns the page's callback once it comes. */
    private String exec(WebView web, String action, String args) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("_cordovaNative");
        Method exec = bridge.getClass().getMethod("exec", String.class, String.class, String.class, String.class);
        exec.setAccessible(true);
        String id = "CardWatchPlugin" + (++calls);
        exec.invoke(bridge, "CardWatchPlugin", action, id, args);
        String prefix = "javascript:cordova.callbackFromNative(\"" + id + "\",";
        waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith(prefix));
        return shadowOf(web).getLastLoadedUrl().substring(prefix.length());
    }

    @Test
    public void settingsPagesWriteTheWatch() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.switchPage(5, "device", DeviceFragment.class.getName(), new Bundle());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // every route the device page opens has its page
        try (InputStream in = home.getAssets().open("www/watch.js")) {
            String pages = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            for (String route : new String[]{"targetset", "alarmclockset", "callremind", "lightupscreen", "aboutDevice"}) {
                assertTrue(route, pages.contains("    " + route + ": {"));
            }
        }

        WebView target = open(home, R.id.targetSetting_item, "targetset");
        assertTrue(exec(target, "setSportsData", "[{\"sportGoal\":9000,\"sedentaryReminder\":45,\"openSedentaryReminder\":true}]").startsWith("true"));
        // read back as written: the reminder's on/off flag, not its minutes
        assertTrue(exec(target, "getSportsData", "[]").contains("\"sportGoal\":9000,\"sedentaryReminder\":45,\"openSedentaryReminder\":true"));
        assertTrue(exec(target, "setHealthyData", "[{\"height\":175,\"weight\":68,\"sex\":1}]").startsWith("true"));
        assertArrayEquals(new byte[]{(byte) 175}, watch.tags.get(0xDF01));
        assertArrayEquals(new byte[]{1}, watch.tags.get(0xDF03));
        assertTrue(exec(target, "getHealthyData", "[]").contains("\"height\":175"));

        WebView alarms = open(home, R.id.alarmClock_item, "alarmclockset");
        // a new watch holds its alarms, none set, and its call alerts on
        assertTrue(exec(alarms, "getAlarmClock", "[]").startsWith("true,1,[[]]"));
        exec(alarms, "setAlarmClock", "[[{\"open\":true,\"hour\":6,\"minute\":30,\"title\":\"\",\"repeat\":\"\"}]]");
        assertTrue(exec(alarms, "getAlarmClock", "[]").contains("\"hour\":6,\"minute\":30"));

        WebView remind = open(home, R.id.callRemind_item, "callremind");
        assertTrue(exec(remind, "isOpenCallRemind", "[]").startsWith("true,1,[true]"));
        exec(remind, "openCallRemind", "[1]");
        assertTrue(exec(remind, "isOpenCallRemind", "[]").startsWith("true,1,[true]"));
        exec(remind, "openCallRemind", "[0]");
        assertTrue(exec(remind, "isOpenCallRemind", "[]").startsWith("true,1,[false]"));

        WebView light = open(home, R.id.light_item, "lightupscreen");
        exec(light, "openPalmRemind", "[1]");
        assertTrue(exec(light, "isOpenPalmRemind", "[]").startsWith("true,1,[true]"));

        WebView about = open(home, R.id.aboutDevice_item, "aboutDevice");
        assertTrue(exec(about, "getDeviceInfo", "[]").contains("\"address\":\"" + MAC + "\""));
    }

    /** Taps the dialog's button with that text. */
    private static void tapDialog(String text) {
        shadowOf(Looper.getMainLooper()).idle();
        android.view.View root = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<android.view.View>();
        root.findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        found.get(found.size() - 1).performClick();
    }

    @Test
    public void resetClearsTheWatchAndUnbindingForgetsIt() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.switchPage(5, "device", DeviceFragment.class.getName(), new Bundle());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        DeviceFragment page = (DeviceFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        DeviceManger.getInstance().getDevice().save();
        watch.tags.put(0xDF06, new byte[]{0, 0, 0x23, 0x28});
        page.getView().findViewById(R.id.resetDevice_item).performClick();
        tapDialog(home.getString(R.string.title_action_confirm));
        waitFor(() -> home.getString(R.string.title_device_reset_success).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(new byte[]{0, 0, 0x27, 0x10}, watch.tags.get(0xDF06));
        // the reset watch's alarms read as none set
        final Object[] alarms = new Object[1];
        DeviceManger.getInstance().getAlarmClockRecords(new ExecutingHandler<List<AlarmClockRecord>>() {
            @Override
            public void onSuccess(Device device, List<AlarmClockRecord> records) {
                alarms[0] = records;
            }

            @Override
            public void onError(Exception e) {
                alarms[0] = e;
            }
        });
        waitFor(() -> alarms[0] != null);
        assertEquals(java.util.Collections.emptyList(), alarms[0]);

        page.getView().findViewById(R.id.unbindLink_item).performClick();
        tapDialog(home.getString(R.string.title_action_unbind));
        waitFor(() -> DeviceDao.getInstance().getDefaultDevice() == null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertTrue(!DeviceManger.getInstance().isDeviceReady());
        assertEquals(home.getString(R.string.share_status_disconnected), page.statusText.getText().toString());
    }

    @Test
    public void aWatchThatDroppedTheLinkIsRefusedByThePage() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.switchPage(5, "device", DeviceFragment.class.getName(), new Bundle());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        WebView target = open(home, R.id.targetSetting_item, "targetset");
        watch.dropLink();
        waitFor(() -> !DeviceManger.getInstance().isDeviceReady());
        assertTrue(exec(target, "setSportsData", "[{\"sportGoal\":9000}]").startsWith("false"));
    }
}
