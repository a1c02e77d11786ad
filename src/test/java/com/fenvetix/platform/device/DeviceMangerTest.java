package com.fenvetix.platform.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.chinamobile.bluetoothapi.IChannel;
import com.fenvetix.host.watch.StandInWatch;
import com.fenvetix.platform.bean.Device;
import com.fenvetix.platform.bean.User;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.device.entity.HealthyData;
import com.fenvetix.platform.swiper.SwiperManager;
import com.newland.mtype.module.common.cardpackageinfo.LocalConsumeRecords;
import com.newland.mtype.util.ISOUtils;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** DeviceManger's jobs as the app calls them, against the stand-in watch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationEx.class)
public class DeviceMangerTest {

    private static final String MAC = "C0:11:22:33:44:77";
    private static final String AID = "A000000333010101";

    private StandInWatch watch;
    private DeviceManger manager;

    /** Records what a job reports; the main looper is run until it has finished. */
    @SuppressWarnings("rawtypes")
    static final class Result extends ExecutingHandler {
        Object value;
        Exception error;
        boolean finished;

        @Override
        public void onSuccess(Device device, Object v) {
            value = v;
        }

        @Override
        public void onError(Exception e) {
            error = e;
        }

        @Override
        public void onFinished() {
            finished = true;
        }

        Result run(java.util.function.Consumer<Result> job) throws InterruptedException {
            job.accept(this);
            return await();
        }

        Result await() throws InterruptedException {
            for (int i = 0; i < 1000 && !finished; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue("job finished", finished);
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        reset(DeviceManger.class, "instance");
        reset(SwiperManager.class, "instance");
        reset(SimCardManager.class, "instance");
        ApplicationEx.getInstance().getSession().setUser(new User(new JSONObject()
                .put("UserId", "u1").put("Mobile", "13800000000").put("Height", "120").put("Weight", "55").put("Sex", "1")));
        manager = DeviceManger.getInstance();
    }

    @After
    public void tearDown() {
        SwiperManager.getInstance(null).getController().destroy();
    }

    private static void reset(Class<?> c, String field) throws Exception {
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    private void connect() throws Exception {
        connect(new StandInWatch(MAC));
    }

    private void connect(StandInWatch standIn) throws Exception {
        watch = standIn.install();
        Device device = new Device();
        device.setAddress(MAC);
        device.setName("Fenvetix-W1");
        Result r = new Result().run(h -> manager.connect(ApplicationEx.getInstance(), device, h));
        assertNull(r.error);
        // the rest of the connect sequence and the SE id read are queued before this
        assertEquals("Fenvetix-W1", new Result().run(h -> manager.queryDeviceName(h)).value);
        assertTrue(watch.bound);
        assertEquals("FFFF9876543210E0", device.getKsn());
        assertEquals("FENVETIX-W0305", device.getFirmwareVersion());
        assertEquals(DeviceManger.DeviceConnectState.STATE_CONNECTED, manager.getConnectState());
        assertTrue(manager.isDeviceReady());
    }

    @Test
    public void connectsAndReadsTheHealthDataItWrote() throws Exception {
        connect();
        // the connect sequence set the date and wrote the user's height, weight and sex
        assertEquals(14, watch.date.length());
        JSONObject health = ((HealthyData) new Result().run(r -> manager.getHealthyData(r)).value).toJson();
        assertEquals(120, health.getInt("height"));
        assertEquals(55, health.getInt("weight"));
        assertEquals(1, health.getInt("sex"));
    }

    @Test
    public void connectsForAUserWithoutSexAndWritesTheHeightAndWeight() throws Exception {
        ApplicationEx.getInstance().getSession().setUser(new User(new JSONObject()
                .put("UserId", "u1").put("Mobile", "13800000000").put("Height", "120").put("Weight", "55").put("Sex", "")));
        connect();
        byte[] height = watch.tags.get(0xDF01);
        assertEquals(120, height[height.length - 1]);
        assertFalse(watch.tags.containsKey(0xDF03));
    }

    @Test
    public void aConnectWithNoUserSignedInReportsAnError() throws Exception {
        ApplicationEx.getInstance().getSession().setUser(null);
        watch = new StandInWatch(MAC).install();
        Device device = new Device();
        device.setAddress(MAC);
        Result r = new Result().run(h -> manager.connect(ApplicationEx.getInstance(), device, h));
        assertTrue(r.error != null);
    }

    @Test
    public void aConnectToAMalformedAddressReportsAnError() throws Exception {
        Device device = new Device();
        device.setAddress("C0:11");
        Result r = new Result().run(h -> manager.connect(ApplicationEx.getInstance(), device, h));
        assertTrue(r.error != null);
        assertEquals(DeviceManger.DeviceConnectState.STATE_NONE, manager.getConnectState());
    }

    @Test
    public void connectsAWatchWhoseUserDefinedInfoLacksTheOrganization() throws Exception {
        StandInWatch standIn = new StandInWatch(MAC);
        standIn.userDefined = ISOUtils.hex2byte("0102" + StandInWatch.hexOf("W1".getBytes()));
        connect(standIn);
        assertEquals("W1", manager.getDevice().getTypeCode());
        assertNull(manager.getDevice().getOrganization());
    }

    @Test
    public void writesRemindFlagsAndReadsThemBack() throws Exception {
        connect();
        assertEquals(Boolean.TRUE, new Result().run(r -> manager.setSportsTarget(true, 3, r)).value);
        assertArrayEquals(new byte[]{3, 3, 3, 1, 3, 3, 3, 3}, watch.tags.get(0xDF7F));
        assertEquals(Boolean.TRUE, new Result().run(r -> manager.setRemindMode(3, r)).value);
        assertEquals(Boolean.FALSE, new Result().run(r -> manager.setRemindMode(0, r)).value);

        // with the call remind on, the caller id goes to the watch
        new Result().run(r -> manager.setCallRemind("13912345678", (byte) 1, r));
        byte[] payload = watch.tags.get(0xDF70);
        assertEquals(1, payload[0]);
        assertEquals(11, payload[1]);
        assertEquals("13912345678", new String(payload, 2, 11, "ASCII"));
    }

    @Test
    public void callRemindOffSendsNoCallerId() throws Exception {
        connect();
        new Result().run(r -> manager.setSportsTarget(false, 3, r));
        manager.setCallRemind("13912345678", (byte) 1, new Result());
        // queued behind the remind check and anything it would queue
        new Result().run(r -> manager.setRemindMode(0, r));
        new Result().run(r -> manager.setRemindMode(0, r));
        assertNull(watch.tags.get(0xDF70));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void readsConsumeRecordsAndClearsThem() throws Exception {
        connect();
        byte[] aid = ISOUtils.hex2byte("A000000632010105");
        byte[] record = new byte[1 + aid.length + 46];
        record[0] = (byte) aid.length;
        System.arraycopy(aid, 0, record, 1, aid.length);
        watch.consumeRecords.add(record);

        List<LocalConsumeRecords> records = (List<LocalConsumeRecords>) new Result().run(r -> manager.getConsumeRecords(r)).value;
        assertEquals(1, records.size());
        assertEquals("A000000632010105", records.get(0).getAid());
        assertTrue(watch.consumeRecords.isEmpty());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void reachesTheSeSlotThroughSimCardManager() throws Exception {
        connect();
        // the cards' applets: only those the SE holds are kept
        ArrayList<String> ids = new ArrayList<String>(java.util.Arrays.asList(AID, "A0000003330101020063"));
        assertEquals(Collections.singletonList(AID), new Result().run(r -> manager.queryNames(ids, r)).value);

        IChannel channel = SimCardManager.getInstance().openChannel(ISOUtils.hex2byte(AID), true);
        assertEquals("01020304050607089000", ISOUtils.hexString(channel.transmit(ISOUtils.hex2byte("00B0000008"))));
        channel.close();
        assertTrue(channel.isClosed());
    }

    @Test
    public void runsTheTsmScriptOnTheSeAndReportsBack() throws Exception {
        connect();
        final List<String> bodies = new ArrayList<String>();
        HttpServer tsm = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        tsm.createContext("/tsm/requestApduList.do", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            bodies.add(body);
            String data = bodies.size() == 1
                    ? "{\"progressPercent\":50,\"sessionID\":\"s1\",\"apduList\":{\"apdu\":[\"00A4040008" + AID + "\",\"00B0000008\"]}}"
                    : "{\"progressPercent\":100,\"sessionID\":\"s1\",\"apduList\":{\"apdu\":[]}}";
            byte[] reply = ("{\"retCode\":\"000000\",\"retMsg\":\"ok\",\"retData\":" + data + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        tsm.start();
        System.setProperty(com.fenvetix.platform.config.Config.KEY_BASE_URL, "http://127.0.0.1:" + tsm.getAddress().getPort() + "/");
        try {
            final boolean[] done = new boolean[2];
            APDUExecutor executor = new APDUExecutor();
            executor.setIdentifiers("T1", "01", AID);
            executor.execute(new APDUExecutorHandler() {
                public void onStart(APDUExecutor e) {
                }

                public void onProgress(APDUExecutor e, int progress) {
                }

                public void onFailure(Exception e) {
                    done[0] = true;
                }

                public void onFinish(APDUExecutor e) {
                }

                public void onSuccess(APDUExecutor e) {
                    done[0] = done[1] = true;
                }
            });
            for (int i = 0; i < 1000 && !done[0]; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue("TSM session succeeded", done[1]);
            assertEquals(100, executor.getProgress());
            // the second request carries the session and the result of the script run on the SE
            JSONObject report = new JSONObject(bodies.get(1));
            assertEquals("s1", report.getString("SessionID"));
            assertEquals(2, report.getInt("APDUSum"));
            assertEquals("9000", report.getString("LastApduSW"));
        } finally {
            tsm.stop(0);
            System.clearProperty(com.fenvetix.platform.config.Config.KEY_BASE_URL);
        }
    }

    @Test
    public void reportsAnErrorWhenTheWatchIsAbsent() throws Exception {
        Result r = new Result().run(h -> manager.getConsumeRecords(h));
        assertTrue(r.error != null);
        assertFalse(manager.isDeviceReady());
        assertEquals(DeviceManger.DeviceConnectState.STATE_NONE, manager.getConnectState());
    }
}
