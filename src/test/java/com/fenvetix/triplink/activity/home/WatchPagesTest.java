package com.fenvetix.triplink.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.fenvetix.host.watch.StandInWatch;
import com.fenvetix.platform.activity.login.AccountTestSupport;
import com.fenvetix.platform.bean.CardBill;
import com.fenvetix.platform.bean.Device;
import com.fenvetix.platform.bean.Sleep;
import com.fenvetix.platform.bean.Sport;
import com.fenvetix.platform.bean.User;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.dao.CardBillDao;
import com.fenvetix.platform.dao.DeviceDao;
import com.fenvetix.platform.dao.HealthTimeStampDao;
import com.fenvetix.platform.dao.HealthSleepingDao;
import com.fenvetix.platform.dao.HealthSportDao;
import com.fenvetix.platform.device.DeviceManger;
import com.fenvetix.platform.device.ExecutingHandler;
import com.fenvetix.platform.device.SimCardManager;
import com.fenvetix.platform.device.entity.SportsData;
import com.fenvetix.platform.swiper.SwiperManager;
import com.fenvetix.platform.utils.ButtonUtil;
import com.fenvetix.triplink.R;
import com.fenvetix.triplink.activity.triplink.PhoneTestSupport;
import com.fenvetix.triplink.common.HealthDataManager;
import com.fenvetix.triplink.common.SynchronizeBillRecordManager;
import com.fenvetix.triplink.common.SynchronizeSleepManager;
import com.fenvetix.ui.component.LabelItemView;
import com.newland.mtype.module.common.cardpackageinfo.LocalConsumeRecords;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

/** The sport, device and bill jobs of the home pages against the stand-in watch and a business server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationEx.class)
public class WatchPagesTest {

    private static final String MAC = "C0:11:22:33:44:88";

    private HttpServer server;
    /** Request bodies by path. */
    private final Map<String, List<String>> requests = new ConcurrentHashMap<String, List<String>>();
    private volatile boolean failUploads;
    private StandInWatch watch;

    @Before
    public void setUp() throws Exception {
        AccountTestSupport.resetSingletons();
        for (Class<?> c : new Class<?>[]{DeviceManger.class, SwiperManager.class, SimCardManager.class,
                HealthSportDao.class, HealthSleepingDao.class, CardBillDao.class, HealthTimeStampDao.class, DeviceDao.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // the last clicks' times, on an earlier test's clock
        PhoneTestSupport.set(ButtonUtil.class, "lastClickTimes", new java.util.HashMap<Long, Long>());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.computeIfAbsent(path, k -> Collections.synchronizedList(new ArrayList<String>()))
                    .add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String data = path.equals("/getCreatedTimeStamp.do")
                    ? "{\"Sports\":{\"FirstTimeStamp\":\"\",\"LastTimeStamp\":\"\"},\"Health\":{\"FirstTimeStamp\":\"\",\"LastTimeStamp\":\"\"}}"
                    : "{\"CreatedTimeStamp\":\"100\"}";
            byte[] reply = (failUploads && path.startsWith("/upload")
                    ? "{\"retCode\":\"100102\",\"retMsg\":\"down\"}"
                    : "{\"retCode\":\"000000\",\"retMsg\":\"ok\",\"retData\":" + data + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        System.setProperty(com.fenvetix.platform.config.Config.KEY_BASE_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        User user = new User(new JSONObject().put("UserId", "u1").put("Mobile", "13800000007")
                .put("LoginName", "13800000007").put("Token", "t1").put("Sex", "1").put("Height", "170").put("Weight", "60"));
        user.save();
        ApplicationEx.getInstance().getSession().setUser(user);
        ApplicationEx.getInstance().getSession().setLoggedIn(true);
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty(com.fenvetix.platform.config.Config.KEY_BASE_URL);
        SwiperManager.getInstance(null).getController().destroy();
    }

    /** Runs the main looper until the condition holds (20 s at most). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.nanoTime() + 20_000_000_000L;
        while (!condition.call()) {
            assertTrue("timed out", System.nanoTime() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
            Thread.sleep(5);
        }
    }

    @SuppressWarnings("rawtypes")
    private static Object run(java.util.function.Consumer<ExecutingHandler> job) throws Exception {
        final Object[] result = new Object[2];
        job.accept(new ExecutingHandler() {
            @Override
            public void onSuccess(Device device, Object value) {
                result[0] = value;
            }

            @Override
            public void onFinished() {
                result[1] = Boolean.TRUE;
            }
        });
        waitFor(() -> result[1] != null);
        return result[0];
    }

    private void connectWatch() throws Exception {
        watch = new StandInWatch(MAC).install();
        Device device = new Device();
        device.setAddress(MAC);
        device.setName("Fenvetix-W1");
        DeviceManger manager = DeviceManger.getInstance();
        run(h -> manager.connect(ApplicationEx.getInstance(), device, h));
        run(h -> manager.queryDeviceName(h));
        assertTrue(manager.isDeviceReady());
    }

    private static HomeActivity home() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String day(int daysAgo, String format) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return new SimpleDateFormat(format).format(c.getTime());
    }

    private static byte[] bcdDate(int daysAgo) {
        return StandInWatchHex.hex(day(daysAgo, "yyyyMMdd"));
    }

    /** Hex strings to bytes (the watch stores raw tag values). */
    static final class StandInWatchHex {
        static byte[] hex(String s) {
            byte[] b = new byte[s.length() / 2];
            for (int i = 0; i < b.length; i++) {
                b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
            }
            return b;
        }
    }

    @Test
    public void sportPageSyncsTheWatchIntoTheStoreAndTheGraphs() throws Exception {
        connectWatch();
        // the day before yesterday: 1000 steps at 8 h and 2000 at 9 h; deep sleep from 1 to 3 h, light from 3 to 4 h
        byte[] sport = new byte[4 + 24 * 10];
        System.arraycopy(bcdDate(2), 0, sport, 0, 4);
        sport[4 + 8 * 10 + 1] = (byte) 0xE8;
        sport[4 + 8 * 10] = 0x03;
        sport[4 + 9 * 10] = 0x07;
        sport[4 + 9 * 10 + 1] = (byte) 0xD0;
        byte[] sleep = new byte[4 + 24];
        System.arraycopy(bcdDate(2), 0, sleep, 0, 4);
        Arrays.fill(sleep, 4, sleep.length, (byte) 0xFF);
        sleep[4 + 1] = 0;
        sleep[4 + 2] = 0;
        sleep[4 + 3] = 0x55;
        watch.tags.put(0xDF3F, new byte[]{(byte) 0xDF, 0x21});
        watch.tags.put(0xDF21, sport);
        watch.tags.put(0xDF5F, new byte[]{(byte) 0xDF, 0x41});
        watch.tags.put(0xDF41, sleep);
        watch.tags.put(0xDF0A, new byte[]{0, 0, 1, 60});
        // the step target is written to the watch first
        SportsData target = new SportsData();
        target.setSportGoal(8000);
        assertEquals(Boolean.TRUE, run(h -> DeviceManger.getInstance().saveSportsData(target, h)));

        HomeActivity activity = home();
        activity.switchPage(1, "sport", SportFragment.class.getName(), new Bundle());
        waitFor(() -> requests.containsKey("/uploadSports.do") && requests.containsKey("/uploadHealth.do"));
        waitFor(() -> !HealthSportDao.getInstance().querySportList("lkl_sport_day", new String[]{"userId"},
                new String[]{"u1"}, null, null, null, null, null, "date", false).isEmpty());

        assertEquals(8000, SportFragment.stepGoal);
        assertTrue(watch.commands.size() > 0);
        // the hours went to the original table and the day's sum to the day table
        String date = day(2, "yyyy-MM-dd");
        Sport total = HealthSportDao.getInstance().querySportList("lkl_sport_day", new String[]{"userId", "date"},
                new String[]{"u1", date}, null, null, null, null, null, "date", false).get(0);
        assertEquals(3000, total.getWalkCount());
        assertTrue(requests.get("/uploadSports.do").get(0).contains(date));
        Sleep night = HealthSleepingDao.getInstance().queryList("lkl_sleeping_day", new String[]{"userId", "date"},
                new String[]{"u1", date}, null, null, null, null, null, "date", false).get(0);
        assertEquals(120, night.getDeepSleep());
        assertEquals(60, night.getShallowSleep());

        // day and week graphs
        ArrayList<Sport> days = HealthDataManager.querySportMonthly("u1", DeviceManger.getInstance().getDevice().getSn(), 0);
        assertTrue(days.stream().anyMatch(s -> date.equals(s.getDate()) && s.getWalkCount() == 3000));
        SportFragment fragment = (SportFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        waitFor(() -> fragment.bars != null && fragment.bars.stream().anyMatch(b -> b.getValue() > 0));

        // a bar of the week graph opens the week page; the week and day pages of that day draw its steps
        // (of the bound watch, saved as the scan saves it)
        DeviceManger.getInstance().getDevice().save();
        activity.findViewById(R.id.radio_week).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        fragment.onBarClicked();
        assertEquals(SportWeekActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // a week bar's date is the week's "start/end"; this one ends on the day, so it is that day's week
        android.content.Intent page = new android.content.Intent().putExtra("dateType", 1).putExtra("type", 0).putExtra("date", date + "/" + date);
        SportWeekActivity week = Robolectric.buildActivity(SportWeekActivity.class, page).setup().get();
        waitFor(() -> barsOf(week).stream().anyMatch(b -> b.getValue() == 3000));
        SportDayActivity dayPage = Robolectric.buildActivity(SportDayActivity.class, page.putExtra("dateType", 0).putExtra("date", date)).setup().get();
        waitFor(() -> texts(dayPage.getWindow().getDecorView()).contains("3000步"));

        // the day shared to a WeChat friend through the share sheet (ShareSDK's stand-in completes it)
        dayPage.findViewById(R.id.sport_share_wx).performClick();
        android.content.Intent share = shadowOf(dayPage).getNextStartedActivity();
        assertTrue(new JSONObject(share.getStringExtra("snsPlatform")).getJSONObject("Wechat").getString("snsText").contains("共行走3000步"));
        com.fenvetix.platform.wxapi.SNSActivity sheet = Robolectric.buildActivity(com.fenvetix.platform.wxapi.SNSActivity.class, share).setup().get();
        // the sheet's panel (a line, then the grid of targets) on its backdrop
        android.view.ViewGroup backdrop = (android.view.ViewGroup) ((android.view.ViewGroup) sheet.findViewById(android.R.id.content)).getChildAt(0);
        android.widget.GridView targets = (android.widget.GridView) ((android.view.ViewGroup) backdrop.getChildAt(0)).getChildAt(1);
        assertEquals("微信好友", texts(targets.getAdapter().getView(1, null, targets)).get(0));
        targets.performItemClick(null, 1, 1);
        waitFor(() -> "分享成功!".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertTrue(sheet.isFinishing());
    }

    @SuppressWarnings("unchecked")
    private static List<com.fenvetix.ui.module.holographlibrary.Bar> barsOf(SportWeekActivity week) throws Exception {
        Field f = SportWeekActivity.class.getDeclaredField("bars");
        f.setAccessible(true);
        List<com.fenvetix.ui.module.holographlibrary.Bar> bars = (List<com.fenvetix.ui.module.holographlibrary.Bar>) f.get(week);
        return bars == null ? Collections.emptyList() : new ArrayList<>(bars);
    }

    private static List<String> texts(android.view.View view) {
        List<String> texts = new ArrayList<String>();
        if (view instanceof android.widget.TextView) {
            texts.add(((android.widget.TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    @Test
    public void devicePageShowsTheLinkAndTheBattery() throws Exception {
        HomeActivity activity = home();
        activity.switchPage(5, "device", DeviceFragment.class.getName(), new Bundle());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        DeviceFragment fragment = (DeviceFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals(activity.getString(R.string.share_status_disconnected), fragment.statusText.getText().toString());
        LabelItemView target = (LabelItemView) fragment.getView().findViewById(R.id.targetSetting_item);
        assertFalse(target.isEnabled());

        connectWatch();
        // the watch's firmware version as the page reads it (the section version at 10..12)
        DeviceManger.getInstance().getDevice().setFirmwareVersion("FENVETIXW103");
        watch.battery = "64";
        fragment.refreshState();
        waitFor(() -> fragment.progressValue == 64);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.share_status_connected), fragment.statusText.getText().toString());
        assertTrue(target.isEnabled());
        assertEquals(R.drawable.device_icon_target,
                shadowOf(((android.widget.ImageView) target.getIconView()).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void consumeRecordsStayStoredUntilTheServerHasThem() throws Exception {
        connectWatch();
        // the upload fails: the record stays in the store
        failUploads = true;
        LocalConsumeRecords first = consumeRecords(1);
        SynchronizeBillRecordManager.getInstance().submitSync(ApplicationEx.getInstance(), "u1", "SE01", "SN42",
                Collections.singletonList(first));
        waitFor(() -> requests.containsKey("/uploadConsumeHistory.do"));
        waitFor(() -> bills().size() == 1);
        assertEquals(first.getEachData().get(0), bills().get(0).getBillDate());
        assertEquals("u1", bills().get(0).getBillId());

        // the next sync sends it again with the new ones, and once the server has them they go
        failUploads = false;
        SynchronizeBillRecordManager.getInstance().submitSync(ApplicationEx.getInstance(), "u1", "SE01", "SN42",
                Collections.singletonList(consumeRecords(2)));
        waitFor(() -> requests.get("/uploadConsumeHistory.do").size() == 2);
        JSONObject upload = new JSONObject(requests.get("/uploadConsumeHistory.do").get(1));
        assertEquals("SE01", upload.getString("SeId"));
        assertEquals("SN42", upload.getString("Sn"));
        JSONArray list = upload.getJSONArray("List");
        assertEquals(3, list.length());
        assertEquals("A000000632010105", list.getJSONObject(0).getString("Aid"));
        waitFor(() -> bills().isEmpty());
    }

    @Test
    public void eachNightIsSummedOnceUnderItsOwnDay() throws Exception {
        // yesterday: an hour asleep at 2 h, half an hour at 20 h; today so far only sleep at 22 h
        String yesterday = day(1, "yyyy-MM-dd");
        String today = day(0, "yyyy-MM-dd");
        HealthSleepingDao dao = HealthSleepingDao.getInstance();
        dao.saveSleep("lkl_sleeping_original", sleep(yesterday, 2, 60));
        dao.saveSleep("lkl_sleeping_original", sleep(yesterday, 20, 30));
        dao.saveSleep("lkl_sleeping_original", sleep(today, 22, 15));
        SynchronizeSleepManager.getInstance().analyseSleepDays("u1", "T1",
                new LinkedHashSet<String>(Arrays.asList(yesterday, today)));
        // from 20 h of the day before to 20 h: 20 h counts for the next night only
        assertEquals(60, nightOf(yesterday).getTotalSleep());
        assertEquals(30, nightOf(today).getTotalSleep());
    }

    @Test
    public void theSleepDayGraphsEarlierPageHoldsItsThreeMonths() {
        // page 1 of the day graph: the three months before the current three
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -4);
        String date = new SimpleDateFormat("yyyy-MM-15").format(c.getTime());
        HealthSleepingDao.getInstance().saveSleep("lkl_sleeping_day", sleep(date, 0, 300));
        assertTrue(HealthDataManager.querySleepMonthly("u1", "T1", 1).stream()
                .anyMatch(s -> date.equals(s.getDate()) && s.getTotalSleep() == 300));
    }

    private static Sleep sleep(String date, int hour, int minutes) {
        Sleep sleep = new Sleep();
        sleep.setUserId("u1");
        sleep.setTerminalId("T1");
        sleep.setDate(date);
        sleep.setTime(hour);
        sleep.setDeepSleep(minutes);
        sleep.setTotalSleep(minutes);
        return sleep;
    }

    private static Sleep nightOf(String date) {
        return HealthSleepingDao.getInstance().queryList("lkl_sleeping_day", new String[]{"userId", "date"},
                new String[]{"u1", date}, null, null, null, null, null, "date", false).get(0);
    }

    /** The watch's records of one card application, as the watch hands them over (23 bytes each). */
    private static LocalConsumeRecords consumeRecords(int count) {
        byte[] aid = StandInWatchHex.hex("A000000632010105");
        byte[] data = new byte[1 + aid.length + 23 * count];
        data[0] = (byte) aid.length;
        System.arraycopy(aid, 0, data, 1, aid.length);
        for (int i = 0; i < count; i++) {
            data[1 + aid.length + 23 * i] = (byte) (10 * count + i);
        }
        LocalConsumeRecords records = new LocalConsumeRecords();
        records.unPack(data);
        return records;
    }

    private static List<CardBill> bills() {
        return CardBillDao.getInstance().queryBills(new String[]{"seId", "terminalId"}, new String[]{"SE01", "SN42"}, null, null, null);
    }
}
