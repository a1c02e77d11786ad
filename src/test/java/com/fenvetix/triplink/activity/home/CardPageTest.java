package com.fenvetix.triplink.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;
import android.view.View;
import android.view.ViewGroup;
import com.fenvetix.ui.dialog.AlertDialog;

import com.fenvetix.host.BusinessServer;
import com.fenvetix.host.watch.StandInWatch;
import com.fenvetix.platform.activity.login.AccountTestSupport;
import com.fenvetix.platform.bean.Device;
import com.fenvetix.platform.bean.User;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.dao.DeviceDao;
import com.fenvetix.platform.device.DeviceManger;
import com.fenvetix.platform.device.ExecutingHandler;
import com.fenvetix.platform.swiper.SwiperManager;
import com.fenvetix.triplink.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

/** The card page with the stand-in watch linked: the ad carousel from queryContent.do, the TSM binding and the card list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationEx.class)
public class CardPageTest {

    private static final String MAC = "C0:11:22:33:44:99";

    private BusinessServer server;

    @Before
    public void setUp() throws Exception {
        AccountTestSupport.resetSingletons();
        server = BusinessServer.start(System.out);
        System.setProperty(com.fenvetix.platform.config.Config.KEY_BASE_URL, server.url());
        for (Class<?> c : new Class<?>[]{DeviceManger.class, SwiperManager.class, DeviceDao.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        User user = new User(new JSONObject().put("UserId", "u1").put("Mobile", "13800000007")
                .put("LoginName", "13800000007").put("Token", "t1").put("Sex", "0").put("Height", "170").put("Weight", "60"));
        user.save();
        ApplicationEx.getInstance().getSession().setUser(user);
        ApplicationEx.getInstance().getSession().setLoggedIn(true);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(com.fenvetix.platform.config.Config.KEY_BASE_URL);
        SwiperManager.getInstance(null).getController().destroy();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.nanoTime() + 30_000_000_000L;
        while (!condition.call()) {
            assertTrue("timed out", System.nanoTime() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    @Test
    public void theCardPageShowsTheAdsAndBindingTheWatchShowsItsCards() throws Exception {
        new StandInWatch(MAC).install();
        Device device = new Device();
        device.setAddress(MAC);
        device.setName("FENVETIX-W1");
        final boolean[] done = new boolean[1];
        DeviceManger.getInstance().connect(ApplicationEx.getInstance(), device, new ExecutingHandler() {
            @Override
            public void onFinished() {
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
        waitFor(() -> DeviceManger.getInstance().getConnectState() == DeviceManger.DeviceConnectState.STATE_CONNECTED);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.switchPage(2, "卡包", CardFragment.class.getName(), new Bundle());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        CardFragment page = (CardFragment) home.getSupportFragmentManager().findFragmentByTag("2");
        TextView message = (TextView) page.getView().findViewById(R.id.textView_message_content);
        ViewPager ads = page.adViewPager;
        waitFor(() -> ads.getAdapter() != null && !message.getText().toString().startsWith("正在"));
        // the SE id read stopped at DeviceController.fetchSeid's emptied APDU: the TSM is asked about the watch's name
        assertEquals("FENVETIX-W1", DeviceManger.getInstance().getDevice().getSeid());
        assertEquals("需要先绑定手表才能使用卡片", message.getText().toString());
        assertEquals(1, ads.getAdapter().getCount());
        assertEquals(ads, page.getView().findViewById(R.id.viewPager_ad));

        AlertDialog confirm = (AlertDialog) home.getSupportFragmentManager().findFragmentByTag("base_dialog");
        assertTrue(clickText(confirm.getDialog().getWindow().getDecorView(), "绑定"));
        waitFor(() -> "绑定手表成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> page.cardViewPager.getAdapter() != null && page.cardViewPager.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.relativeLayout_content).getVisibility());
    }

    private static boolean clickText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (clickText(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
