package com.fenvetix.triplink.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.fenvetix.host.BusinessServer;
import com.fenvetix.library.DBHelper;
import com.fenvetix.platform.activity.login.AccountTestSupport;
import com.fenvetix.platform.activity.protocal.ProtocalActivity;
import com.fenvetix.platform.bean.User;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.config.Config;
import com.fenvetix.triplink.activity.home.HomeActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** A LeanCloud push: stored and notified, then its notification's click fetches the notice and opens it. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    private BusinessServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        AccountTestSupport.resetSingletons();
        for (Class<?> c : new Class<?>[]{com.fenvetix.triplink.dao.PushDao.class, com.fenvetix.triplink.common.PushMessageManager.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        server = BusinessServer.start(System.out);
        System.setProperty(Config.KEY_BASE_URL, server.url());
        app = RuntimeEnvironment.getApplication();
        User user = new User(new JSONObject().put("UserId", "U1").put("Mobile", BusinessServer.DEMO_MOBILE));
        ApplicationEx.getInstance().getSession().setUser(user);
        ApplicationEx.getInstance().getSession().setLoggedIn(true);
        ApplicationEx.getInstance().onHomeStart();
        user.save();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        System.clearProperty(Config.KEY_BASE_URL);
        AccountTestSupport.resetSingletons();
    }

    private Notification push(String id) throws Exception {
        Intent intent = new Intent("com.fenvetix.triplink.action.avospush").putExtra("com.avos.avoscloud.Data",
                new JSONObject().put("id", id).put("title", "新卡片").put("alert", "交通卡已开通").toString());
        new PushReceiver().onReceive(app, intent);
        java.util.List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        return shown.get(shown.size() - 1);
    }

    private static String column(String pushId, String name) {
        try (Cursor c = DBHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase("").rawQuery("select " + name + " from t_push where pushId=?", new String[]{pushId})) {
            assertTrue(c.moveToFirst());
            return c.getString(0);
        }
    }

    /** The click: the app is not on top, so home opens and asks the server for the notice. */
    private HomeActivity click(Notification notification) throws Exception {
        for (android.app.ActivityManager.RunningAppProcessInfo process : ((android.app.ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses()) {
            process.importance = android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        }
        new PushClickReceiver().onReceive(app, shadowOf(notification.contentIntent).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, started).setup().get();
        long end = System.nanoTime() + 10_000_000_000L;
        while (shadowOf(home).peekNextStartedActivity() == null && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
        return home;
    }

    @Test
    public void aClickedPushOpensTheNoticeTheServerNames() throws Exception {
        server.addPushNotice("p1", 4, "http://127.0.0.1/notice.html");
        Notification notification = push("p1");
        assertEquals("y", column("p1", "isReceive"));
        assertEquals("新卡片", column("p1", "title"));

        HomeActivity home = click(notification);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(ProtocalActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://127.0.0.1/notice.html", opened.getStringExtra("key_web_url"));
        assertEquals("y", column("p1", "isSend"));
    }

    @Test
    public void aPushTheServerDoesNotKnowKeepsItsError() throws Exception {
        click(push("p9"));
        long end = System.nanoTime() + 10_000_000_000L;
        while (column("p9", "errorMsg") == null && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
        assertEquals("推送不存在", column("p9", "errorMsg"));
    }

    /** With the app in front (its task on top, as the system reports it) the click asks the server at once. */
    @Test
    public void inFrontACardNoticeOpensTheCardPageAndAnUnknownOneSaysSo() throws Exception {
        server.addPushNotice("p2", 2, "cardlife");
        org.robolectric.android.controller.ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        task.topActivity = controller.get().getComponentName();
        shadowOf((android.app.ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(java.util.Arrays.asList(task));
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what home itself opened
        }

        // a card-life notice brings home to the top with the notice, and home shows its card page
        new PushClickReceiver().onReceive(app, shadowOf(push("p2").contentIntent).getSavedIntent());
        long end = System.nanoTime() + 10_000_000_000L;
        while (shadowOf(app).peekNextStartedActivity() == null && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
        controller.newIntent(started);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().getSupportFragmentManager().findFragmentByTag("2") instanceof com.fenvetix.triplink.activity.home.CardFragment);

        // a notice the server does not know: the user is told
        new PushClickReceiver().onReceive(app, shadowOf(push("p9").contentIntent).getSavedIntent());
        while (!"推送不存在".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()) && System.nanoTime() < end + 10_000_000_000L) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
        assertEquals("推送不存在", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
