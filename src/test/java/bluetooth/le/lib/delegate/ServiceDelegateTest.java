package bluetooth.le.lib.delegate;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import bluetooth.le.lib.BLEService;
import bluetooth.le.lib.StandInBox;
import bluetooth.le.lib.bean.DeviceInfo;
import bluetooth.le.lib.bean.SimInfo;
import bluetooth.le.lib.callback.BleAuthCallback;
import bluetooth.le.lib.callback.BlePairCallback;
import bluetooth.le.lib.callback.BleSecretCallback;
import bluetooth.le.lib.callback.BleSimCallback;
import bluetooth.le.lib.util.ByteUtil;
import bluetooth.le.lib.util.PrefsUtil;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tr.caltevan.TRStatus;
import tr.mivetra.zalrilix.TRLog;

/**
 * The box jobs through the entry points BleServiceApi calls (ServiceDelegate), against the
 * stand-in box.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceDelegateTest {
    private static final String MAC = "05:12:23:A1:00:15";

    private StandInBox box;
    /** Results reported to the callbacks, as "code" or "code:detail". */
    private final List<String> results = new ArrayList<>();
    private final List<String> found = new ArrayList<>();
    private Object result;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Field single = ServiceDelegate.class.getDeclaredField("serviceDelegate");
        single.setAccessible(true);
        single.set(null, null);
        BLEService service = Robolectric.setupService(BLEService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BLEService.class), service.onBind(null));
        TRLog.init(app, true);
        box = new StandInBox(MAC, "TR-BOX", 0xFEEA).install();
    }

    @Test
    public void scanFindsTheBoxAndKeepsItsProfile() {
        bind(null);
        scan();
        assertEquals(Arrays.asList(MAC + ":TR-BOX"), found);
        assertEquals(4, (int) PrefsUtil.getPref("bluetoothType", MAC, -1));
    }

    @Test
    public void pairWritesAKeyAndStoresMacSnAndCosVersion() throws Exception {
        bind(null);
        scan();
        assertTrue(ServiceDelegate.pair(MAC, pairCallback()));
        await(() -> !results.isEmpty());
        assertEquals("0", results.get(0));
        DeviceInfo info = (DeviceInfo) result;
        assertEquals(MAC, info.mac);
        assertEquals("123456789abcdef0", info.mtsn);
        assertEquals(0x0102, info.cos);
        assertEquals("123456789abcdef0", PrefsUtil.getPref(MAC, "box_sn", ""));
        assertEquals(0x0102, (int) PrefsUtil.getPref(MAC, "box_fw_ver", 0));
        assertEquals(box.key, PrefsUtil.getPref(MAC, "btKey", ""));
        assertTrue(box.powered);
        await(() -> ServiceDelegate.getPairedDevice(MAC).getDeviceInfo().battery == 87);
    }

    @Test
    public void aStoredKeyIsVerifiedOnTheNextPair() throws Exception {
        bind(null);
        scan();
        ServiceDelegate.pair(MAC, pairCallback());
        await(() -> results.contains("0"));
        results.clear();
        box.key = "abcdef";
        ServiceDelegate.pair(MAC, pairCallback());
        await(() -> !results.isEmpty());
        assertEquals("-1:校验KEY", results.get(0));
    }

    @Test
    public void theBoxIsPoweredOffAfterTenIdleSeconds() throws Exception {
        bind(null);
        scan();
        ServiceDelegate.pair(MAC, pairCallback());
        await(() -> ServiceDelegate.getPairedDevice(MAC).getDeviceInfo().battery == 87);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        await(() -> !box.powered);
    }

    @Test
    public void readSimReturnsImsiSmspAndMsisdn() throws Exception {
        bind(null);
        scan();
        assertTrue(ServiceDelegate.readSim(MAC, simCallback()));
        await(() -> !results.isEmpty());
        assertEquals("0", results.get(0));
        SimInfo sim = (SimInfo) result;
        assertArrayEquals(box.imsiFile, sim.imsi);
        assertEquals("460001234567890", ByteUtil.bytesToString(sim.imsi));
        assertEquals("+8613800100500", sim.smsp);
        assertEquals("13800138000", sim.msisdn);
    }

    @Test
    public void readSimAnswersForAnImsiFileOfFewerThanEightBytes() throws Exception {
        box.imsiFile = new byte[]{0x06, 0x49, 0x06, 0x00, 0x21, 0x43, 0x65};
        bind(null);
        scan();
        ServiceDelegate.readSim(MAC, simCallback());
        await(() -> !results.isEmpty());
        assertEquals("0", results.get(0));
        assertArrayEquals(box.imsiFile, ((SimInfo) result).imsi);
    }

    @Test
    public void simAuthReturnsSresAndMapsEachErrorStatus() throws Exception {
        bind(null);
        scan();
        int[][] statuses = {{0x00, 0}, {0x01, 104}, {0x02, 105}, {0x40, 103}, {0x80, 102}};
        for (int[] status : statuses) {
            box.authStatus = status[0];
            byte[] rand = new byte[16];
            Arrays.fill(rand, (byte) (status[0] + 3));
            rand[0] = 0x11;
            results.clear();
            ServiceDelegate.auth(MAC, rand, null, new BleAuthCallback() {
                @Override
                public void auth(int code, byte[] data, String message) {
                    results.add(String.valueOf(code));
                }

                @Override
                public void failed(int code, String description) {
                }
            });
            await(() -> !results.isEmpty());
            assertEquals(String.valueOf(status[1]), results.get(0));
            if (status[1] == 0) {
                byte[] sres = Arrays.copyOf(ServiceDelegate.getPairedDevice(MAC).getAuthRslt(), 4);
                assertArrayEquals(box.sres(rand), sres);
            }
        }
    }

    @Test
    public void keyNegotiationSendsTheServerKeyToTheBox() throws Exception {
        bind(null);
        scan();
        byte[] key = {1, 2, 3, 4, 5, 6, 7, 8};
        assertTrue(ServiceDelegate.enableEncrypt(MAC, key, new BleSecretCallback() {
            @Override
            public void secret(int code) {
                results.add(String.valueOf(code));
            }

            @Override
            public void failed(int code, String description) {
                results.add(code + ":" + description);
            }
        }));
        await(() -> !results.isEmpty());
        assertEquals("0", results.get(0));
        assertArrayEquals(key, Arrays.copyOf(box.negotiated, 8));
    }

    @Test
    public void aSilentBoxTimesOut() throws Exception {
        bind(null);
        scan();
        box.silent = true;
        ServiceDelegate.readSim(MAC, simCallback());
        await(() -> !box.commands.isEmpty());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        await(() -> !results.isEmpty());
        assertEquals(TRStatus.TRERROR_BLE_TIMEOUT + ":检查KEY状态超时", results.get(0));
    }

    @Test
    public void theAppsOwnBoxPairsAndReadsTheSimThroughItsDeviceLayer() throws Exception {
        StandInBox own = new StandInBox("05:12:23:A1:00:16", "LKL-M100", 0);
        // paired while the service still binds, as the watch's connect does at the start: the name
        // comes from the device layer, which the service has before the pairing runs
        ServiceDelegate.initalize(RuntimeEnvironment.getApplication(), own.manager());
        ServiceDelegate.pair(own.mac, pairCallback());
        await(() -> !results.isEmpty());
        assertEquals("0", results.get(0));
        assertEquals("123456789abcdef0", ((DeviceInfo) result).mtsn);
        assertTrue(own.powered);
        results.clear();
        ServiceDelegate.readSim(own.mac, simCallback());
        await(() -> !results.isEmpty());
        assertEquals("13800138000", ((SimInfo) result).msisdn);
        assertFalse(own.commands.isEmpty());
        scan();
        assertTrue(found.contains(own.mac + ":LKL-M100"));
    }

    @Test
    public void twoRequestsMadeWhileTheServiceBindsBothRun() throws Exception {
        StandInBox own = new StandInBox("05:12:23:A1:00:16", "LKL-M100", 0);
        ServiceDelegate.initalize(RuntimeEnvironment.getApplication(), own.manager());
        ServiceDelegate.pair(own.mac, pairCallback());
        ServiceDelegate.startScan((mac, name, rssi) -> found.add(mac + ":" + name));
        await(() -> !results.isEmpty() && !found.isEmpty());
        assertEquals("0", results.get(0));
        assertTrue(found.contains(MAC + ":TR-BOX"));
    }

    private void bind(bluetooth.le.lib.out.ITRBleMananger manager) {
        ServiceDelegate.initalize(RuntimeEnvironment.getApplication(), manager);
        shadowOf(getMainLooper()).idle();
    }

    private void scan() {
        ServiceDelegate.startScan((mac, name, rssi) -> found.add(mac + ":" + name));
        shadowOf(getMainLooper()).idle();
        ServiceDelegate.stopScan();
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("no answer in time", System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idle();
            Thread.sleep(2);
        }
    }

    private BlePairCallback pairCallback() {
        return new BlePairCallback() {
            @Override
            public void pair(int code, DeviceInfo info, SimInfo sim, Object tag) {
                result = info;
                results.add(String.valueOf(code));
            }

            @Override
            public void failed(int code, String description) {
                results.add(code + ":" + description);
            }
        };
    }

    private BleSimCallback simCallback() {
        return new BleSimCallback() {
            @Override
            public void simComple(int code, SimInfo info) {
                result = info;
                results.add(String.valueOf(code));
            }

            @Override
            public void failed(int code, String description) {
                results.add(code + ":" + description);
            }
        };
    }
}
