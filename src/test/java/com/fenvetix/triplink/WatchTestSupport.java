package com.fenvetix.triplink;

import com.fenvetix.host.BusinessServer;
import com.fenvetix.platform.activity.login.AccountTestSupport;
import com.fenvetix.platform.bean.Device;
import com.fenvetix.platform.bean.User;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.config.Config;
import com.fenvetix.platform.dao.DeviceDao;
import com.fenvetix.platform.device.DeviceManger;
import com.fenvetix.platform.device.ExecutingHandler;
import com.fenvetix.platform.swiper.SwiperManager;

import org.json.JSONObject;

import java.lang.reflect.Field;

/** Shared pieces of the watch tests: fresh singletons, the business server, a signed-in user, the watch's link. */
public final class WatchTestSupport {

    private WatchTestSupport() {
    }

    /** Fresh singletons (the device's and the given ones), the business server started and a user signed in. */
    public static BusinessServer signIn(Class<?>... alsoReset) throws Exception {
        AccountTestSupport.resetSingletons();
        for (Class<?> c : new Class<?>[]{DeviceManger.class, SwiperManager.class, DeviceDao.class}) {
            reset(c);
        }
        for (Class<?> c : alsoReset) {
            reset(c);
        }
        BusinessServer server = BusinessServer.start(System.out);
        System.setProperty(Config.KEY_BASE_URL, server.url());
        User user = new User(new JSONObject().put("UserId", "u1").put("Mobile", "13800000007")
                .put("LoginName", "13800000007").put("Token", "t1").put("Sex", "0").put("Height", "170").put("Weight", "60"));
        user.save();
        ApplicationEx.getInstance().getSession().setUser(user);
        ApplicationEx.getInstance().getSession().setLoggedIn(true);
        return server;
    }

    private static void reset(Class<?> c) throws Exception {
        Field f = c.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    public static void stop(BusinessServer server) {
        server.stop();
        System.clearProperty(Config.KEY_BASE_URL);
        SwiperManager.getInstance(null).getController().destroy();
    }

    /** Connects the watch at mac as the app does; the flag turns true when the connect task has finished. */
    public static boolean[] connect(String mac, String name) {
        Device device = new Device();
        device.setAddress(mac);
        device.setName(name);
        final boolean[] done = new boolean[1];
        DeviceManger.getInstance().connect(ApplicationEx.getInstance(), device, new ExecutingHandler() {
            @Override
            public void onFinished() {
                done[0] = true;
            }
        });
        return done;
    }
}
