package com.fenvetix.platform.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.fenvetix.platform.activity.BaseActionBarActivity;
import com.fenvetix.platform.activity.protocal.ProtocalActivity;
import android.view.MotionEvent;
import android.widget.TextView;

import com.fenvetix.library.encryption.Digest;
import com.fenvetix.platform.R;
import com.fenvetix.platform.bean.User;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.dao.UserDao;
import com.fenvetix.ui.module.lockpattern.LockPatternView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

/** Setting the gesture password (drawn twice) and unlocking with it (five failures log out). */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationEx.class)
public class GestureLockTest {

    private static final String MOBILE = "13800000007";
    private User user;
    private AccountTestSupport.Server server;

    @Before
    public void setUp() throws Exception {
        AccountTestSupport.resetSingletons();
        // the lock screen asks the business server for the avatar
        server = new AccountTestSupport.Server(request -> null);
        user = new User(new JSONObject().put("UserId", "u1").put("Mobile", MOBILE).put("LoginName", MOBILE));
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        AccountTestSupport.resetSingletons();
    }

    /** Draws through the cells, each given as row * 3 + column, with a finger on the pattern view. */
    private static void draw(Activity activity, int... cells) {
        LockPatternView view = (LockPatternView) activity.findViewById(R.id.lock_pattern_view);
        float w = view.getWidth() / 3f;
        float h = view.getHeight() / 3f;
        for (int i = 0; i < cells.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            long now = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, (cells[i] % 3 + 0.5f) * w, (cells[i] / 3 + 0.5f) * h, 0));
        }
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String prompt(Activity activity) {
        return ((TextView) activity.findViewById(R.id.lock_pattern_top_prompt_text)).getText().toString();
    }

    @Test
    public void patternDrawnTwiceAlikeIsSavedAsItsDigest() {
        ApplicationEx.getInstance().getSession().setUser(user);
        ApplicationEx.getInstance().getSession().setLoggedIn(true);
        SetGestureLockActivity activity = Robolectric.buildActivity(SetGestureLockActivity.class,
                new Intent("com.set.gesture.guide")).setup().get();

        draw(activity, 0, 1, 2);
        assertEquals("至少连接4个点，请重新绘制", prompt(activity));
        draw(activity, 0, 1, 2, 5);
        assertEquals("请再次绘制手势密码", prompt(activity));
        draw(activity, 0, 1, 2, 4);
        assertEquals("两次绘制的手势不一致，请重新绘制", prompt(activity));
        assertFalse(activity.isFinishing());

        draw(activity, 0, 1, 2, 5);
        draw(activity, 0, 1, 2, 5);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Digest.hash("00010212"), UserDao.getInstance().getGesturePwd(MOBILE));
    }

    private LoginGestureLockActivity lockScreen() {
        user.setGesturePwd(Digest.hash("00010212"));
        user.save();
        // the base screen puts the local user in the session before it opens the lock
        ApplicationEx.getInstance().getSession().setUser(UserDao.getInstance().getLocalUser());
        return Robolectric.buildActivity(LoginGestureLockActivity.class).setup().get();
    }

    @Test
    public void rightPatternUnlocks() {
        LoginGestureLockActivity activity = lockScreen();
        draw(activity, 0, 1, 2, 5);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(ApplicationEx.getInstance().getSession().isLoggedIn());
    }

    @Test
    public void fiveWrongPatternsClearTheGestureAndLogOut() {
        LoginGestureLockActivity activity = lockScreen();
        for (int i = 1; i <= 4; i++) {
            draw(activity, 0, 3, 6, 7);
            assertEquals("手势密码错误，还可以再输入" + (5 - i) + "次", prompt(activity));
        }
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("base_dialog"));
        draw(activity, 0, 3, 6, 7);
        AccountTestSupport.pressDialogButton(activity, "确定");

        assertEquals("", UserDao.getInstance().getGesturePwd(MOBILE));
        assertFalse(UserDao.getInstance().hasLocalUser());
        assertNull(ApplicationEx.getInstance().getUserInfo());
        Intent pre = shadowOf(ApplicationEx.getInstance()).getNextStartedActivity();
        assertEquals("com.fenvetix.triplink.activity.PreActivity", pre.getComponent().getClassName());
    }

    @Test
    public void forgotGestureClearsItAndPasswordLoginKeepsIt() {
        String digest = Digest.hash("00010212");
        LoginGestureLockActivity activity = lockScreen();
        activity.findViewById(R.id.lock_pattern_bottom_right_btn).performClick();
        assertFalse(UserDao.getInstance().hasLocalUser());
        assertEquals(digest, UserDao.getInstance().getGesturePwd(MOBILE));
        assertEquals("com.fenvetix.triplink.activity.PreActivity",
                shadowOf(ApplicationEx.getInstance()).getNextStartedActivity().getComponent().getClassName());

        activity = lockScreen();
        activity.findViewById(R.id.lock_pattern_bottom_left_btn).performClick();
        AccountTestSupport.pressDialogButton(activity, "重新登录");
        assertFalse(UserDao.getInstance().hasLocalUser());
        assertEquals("", UserDao.getInstance().getGesturePwd(MOBILE));
    }

    @Test
    public void forgottenGestureWithNoUserInTheSessionStillClearsItAndLogsOut() {
        user.setGesturePwd(Digest.hash("00010212"));
        user.save();
        // the lock screen shown again with an empty session, as after the app's process restarted
        LoginGestureLockActivity activity = Robolectric.buildActivity(LoginGestureLockActivity.class).setup().get();
        activity.findViewById(R.id.lock_pattern_bottom_left_btn).performClick();
        AccountTestSupport.pressDialogButton(activity, "重新登录");
        assertFalse(UserDao.getInstance().hasLocalUser());
        assertEquals("", UserDao.getInstance().getGesturePwd(MOBILE));
    }

    @Test
    public void fiveMinutesAwayWithNoUserLeavesThePageOpen() throws Exception {
        ActivityController<ProtocalActivity> page = Robolectric.buildActivity(ProtocalActivity.class).setup();
        page.pause().stop();
        Field stopTime = BaseActionBarActivity.class.getDeclaredField("stopTime");
        stopTime.setAccessible(true);
        stopTime.setLong(page.get(), System.currentTimeMillis() - 6 * 60 * 1000L);
        Field isActive = BaseActionBarActivity.class.getDeclaredField("isActive");
        isActive.setAccessible(true);
        isActive.setBoolean(page.get(), false);
        page.restart().resume();
        assertNull(shadowOf(page.get()).getNextStartedActivity());
        assertFalse(page.get().isFinishing());
    }

    @Test
    public void fiveMinutesAwayOpensTheGestureLock() throws Exception {
        user.setGesturePwd(Digest.hash("00010212"));
        ApplicationEx.getInstance().getSession().setUser(user);
        ApplicationEx.getInstance().getSession().setLoggedIn(true);
        ActivityController<ProtocalActivity> page = Robolectric.buildActivity(ProtocalActivity.class).setup();
        // the user leaves the app as a current system reports it: the app's own task is still listed, its process is no longer in front
        ActivityManager am = (ActivityManager) page.get().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = page.get().getComponentName();
        shadowOf(am).setTasks(Arrays.asList(task));
        for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
            process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        }
        page.pause().stop().restart().resume();
        assertNull(shadowOf(page.get()).getNextStartedActivity());

        page.pause().stop();
        Field stopTime = BaseActionBarActivity.class.getDeclaredField("stopTime");
        stopTime.setAccessible(true);
        stopTime.setLong(page.get(), System.currentTimeMillis() - 6 * 60 * 1000L);
        page.restart();
        Intent lock = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(LoginGestureLockActivity.class.getName(), lock.getComponent().getClassName());
        assertFalse(ApplicationEx.getInstance().getSession().isLoggedIn());
    }
}
