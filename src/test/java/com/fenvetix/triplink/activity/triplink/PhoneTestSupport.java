package com.fenvetix.triplink.activity.triplink;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;

import bluetooth.le.lib.BLEService;
import bluetooth.le.lib.StandInBox;
import bluetooth.le.lib.delegate.ServiceDelegate;

import com.fenvetix.host.BusinessServer;
import com.fenvetix.library.DBHelper;
import com.fenvetix.library.LastVersionDBHelper;
import com.fenvetix.platform.bean.Device;
import com.fenvetix.platform.bean.User;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.common.LklPreferences;
import com.fenvetix.platform.config.Config;
import com.fenvetix.platform.dao.MessageDao;
import com.fenvetix.platform.dao.PhoneBookDao;
import com.fenvetix.platform.device.DeviceManger;
import com.fenvetix.platform.device.lvxin.TraveRelyBusinessService;
import com.fenvetix.platform.device.lvxin.TraveRelyManger;
import com.fenvetix.platform.utils.ButtonUtil;
import com.fenvetix.triplink.activity.triplink.phone.CallRecordDao;
import com.zalrilix.host.GlmsServer;
import com.zalrilix.sdk.NrSdkCallbackManager;
import com.zalrilix.host.RelayServer;
import com.zalrilix.sdk.api.BleServiceApi;
import com.zalrilix.sdk.api.ZalriLixServiceApi;
import com.zalrilix.sdk.glms.SDK.ReleaseConfig;
import com.zalrilix.sdk.glms.SDK.Utils.TRLoginType;
import com.zalrilix.sdk.nrs.media.MediaManager;
import com.zalrilix.sdk.nrs.nr.action.ActionRegistry;
import com.zalrilix.sdk.nrs.nr.action.CallStarter;
import com.zalrilix.sdk.nrs.nr.constant.Constant;
import com.zalrilix.sdk.nrs.nr.controller.NRController;
import com.zalrilix.sdk.nrs.nr.controller.NRService;

import tr.melsatia.SdkListenerManager;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.time.Duration;

/** The phone screens' tests: fresh app singletons, and the calls/SMS relay with the app signed in. */
public final class PhoneTestSupport {
    public static final String MAC = "05:12:23:A1:00:15";
    public static final String USER = "+8613800000001";
    public static final String IMSI = "460001234567890";

    private PhoneTestSupport() {
    }

    /** The app's singletons outlive a test's Application: each test starts with new ones, logged in. */
    public static void resetSingletons() throws Exception {
        for (Class<?> c : new Class<?>[]{DBHelper.class, LastVersionDBHelper.class, LklPreferences.class,
                PhoneBookDao.class, MessageDao.class, CallRecordDao.class, DeviceManger.class,
                TraveRelyManger.class, TraveRelyBusinessService.class}) {
            set(c, "instance", null);
        }
        dropSdkListeners();
        // the last clicks' times, on an earlier test's clock
        set(ButtonUtil.class, "lastClickTimes", new java.util.HashMap<Long, Long>());
        Application app = RuntimeEnvironment.getApplication();
        set(TraveRelyBusinessService.class, "context", app);
        set(TraveRelyManger.class, "context", app);
        ApplicationEx.getInstance().getSession().setLoggedIn(true);
    }

    /** The app's user signed in, as home shows only for one. */
    public static void appUser() throws Exception {
        User user = new User(new JSONObject().put("UserId", "u1").put("Mobile", "13800000007")
                .put("LoginName", "13800000007").put("Token", "t1").put("Sex", "1"));
        user.save();
        ApplicationEx.getInstance().getSession().setUser(user);
    }

    /** The SDK's listener lists outlive a test's Application: the app's listeners of earlier tests go. */
    public static void dropSdkListeners() throws Exception {
        for (Object[] list : new Object[][]{{SdkListenerManager.getInstance(), "sdkCallbacks"},
                {NrSdkCallbackManager.getInstance(), "callbacks"}}) {
            Field f = list[0].getClass().getDeclaredField((String) list[1]);
            f.setAccessible(true);
            ((java.util.List<?>) f.get(list[0])).clear();
        }
    }

    /** Sets a static field, as the app's singletons and clocks outlive a test. */
    public static void set(Class<?> c, String field, Object value) throws Exception {
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    public interface Check {
        boolean ok() throws Exception;
    }

    /** The GLMS server, the NR relay and the SIM box; the app's service paired and signed in on them. */
    public static final class Relay {
        public GlmsServer glms;
        public RelayServer relay;
        private BusinessServer business;
        public ServiceController<NRService> nr;
        private boolean paired;

        public Relay start() throws Exception {
            return start(true);
        }

        /** Paired with the box on the linked watch; signed in (its SIM verified before) when signIn. */
        public Relay start(boolean signIn) throws Exception {
            startServers();
            Application app = RuntimeEnvironment.getApplication();
            new StandInBox(MAC, "TR-BOX", 0xFEEA).install();
            BluetoothAdapter.getDefaultAdapter().enable();

            // as TraveRelyManger.init does, with the SDK's own path to the box
            TraveRelyBusinessService.init(app, "YOUR_PLATFORM_ID", "YOUR_APP_KEY", "", null);
            TraveRelyBusinessService.addCallback(TraveRelyManger.getInstance());
            TraveRelyBusinessService.addListener(TraveRelyManger.getInstance());
            ServiceDelegate.startScan((mac, name, rssi) -> { });
            shadowOf(getMainLooper()).idle();
            ServiceDelegate.stopScan();
            BleServiceApi.pairByUUID(MAC, new BleServiceApi.BleCallback<bluetooth.le.lib.bean.DeviceInfo>() {
                @Override
                public void complete() {
                }

                @Override
                public void Result(int res, bluetooth.le.lib.bean.DeviceInfo info, Object object) {
                    paired = res == 0;
                }
            });
            await(() -> paired);

            // the watch the app is linked to, its SIM verified before
            Device device = new Device();
            device.setAddress(MAC);
            device.setImsi(IMSI);
            Field connected = DeviceManger.class.getDeclaredField("connectedDevice");
            connected.setAccessible(true);
            connected.set(DeviceManger.getInstance(), device);
            if (signIn) {
                LklPreferences.getInstance().putBoolean(IMSI + "LX_IS_VERIFY", true);
                TraveRelyManger.getInstance().login("", USER, TRLoginType.TR_LOGIN_AUTO, null);
                await(() -> TraveRelyManger.getInstance().isReady());
            }
            return this;
        }

        /** The GLMS server and the relay started, the SDK's settings pointed at them and its state fresh. */
        public Relay startServers() throws Exception {
            glms = new GlmsServer().start();
            relay = new RelayServer().start();
            // the app's own requests answered: a refused one is retried after SystemClock.sleep,
            // which moves fake time on past the box commands' timeouts
            business = BusinessServer.start(System.out);
            System.setProperty(Config.KEY_BASE_URL, business.url());
            System.setProperty(ReleaseConfig.GLMS_URL, glms.url());
            System.setProperty(ReleaseConfig.NR_HOST, "127.0.0.1");
            System.setProperty(ReleaseConfig.NR_PORT, String.valueOf(relay.port()));
            NRController.sInstance = null;
            ActionRegistry.getInstance().release();
            CallStarter.speakerEnabled = false;
            CallStarter.callerNumber = "";
            Constant.isNRSwitchOn = true;
            MediaManager.timestamp = 0;
            set(ServiceDelegate.class, "serviceDelegate", null);
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BLEService.class),
                    Robolectric.setupService(BLEService.class).onBind(null));
            return this;
        }

        public void stop() {
            if (nr != null) {
                nr.destroy();
                nr = null;
            }
            ZalriLixServiceApi.getInstance().removeNrSdkCallback(TraveRelyManger.getInstance());
            ZalriLixServiceApi.getInstance().removeNrSdkListener(TraveRelyManger.getInstance());
            relay.stop();
            glms.stop();
            business.stop();
            System.clearProperty(Config.KEY_BASE_URL);
        }

        /** Runs the main looper and the SDK's service starts until the check holds (20 s at most). */
        public void await(Check done) throws Exception {
            await(done, () -> "");
        }

        /**
         * Fake time goes no faster than real time, so that the SDK's timeouts do not run out before
         * the stand-ins, on their own threads, have answered.
         */
        public void await(Check done, java.util.function.Supplier<String> state) throws Exception {
            long end = System.currentTimeMillis() + 20000;
            while (!done.ok()) {
                assertTrue("no answer in time " + state.get(), System.currentTimeMillis() < end);
                pump();
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
                Thread.sleep(10);
            }
        }

        /** What the system does with the SDK's startService and stopService calls. */
        public void pump() {
            Application app = RuntimeEnvironment.getApplication();
            while (shadowOf(app).getNextStoppedService() != null) {
                if (nr != null) {
                    nr.destroy();
                    nr = null;
                }
            }
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                if (!NRService.class.getName().equals(intent.getComponent().getClassName())) {
                    continue;
                }
                if (nr == null) {
                    nr = Robolectric.buildService(NRService.class).create();
                }
                nr.get().onStartCommand(intent, 0, 0);
            }
        }
    }
}
