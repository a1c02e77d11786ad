package com.fenvetix.triplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.fenvetix.host.BusinessServer;
import com.fenvetix.platform.activity.login.AccountTestSupport;
import com.fenvetix.platform.activity.login.DeviceAuthActivity;
import com.fenvetix.platform.activity.login.LoginActivity;
import com.fenvetix.platform.activity.login.SetGestureLockActivity;
import com.fenvetix.platform.bean.User;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.config.Config;
import com.fenvetix.triplink.activity.GuideActivity;
import com.fenvetix.triplink.activity.PreActivity;
import com.fenvetix.triplink.activity.home.CardFragment;
import com.fenvetix.triplink.activity.home.HomeActivity;
import com.fenvetix.triplink.activity.triplink.PhoneFragment;
import com.fenvetix.triplink.bean.PushMsgInfo;
import com.fenvetix.triplink.common.PushMessageManager;
import com.fenvetix.ui.component.CountdownInputBoxView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/** The start chain from the manifest's launcher, against the business server stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    private BusinessServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        AccountTestSupport.resetSingletons();
        server = BusinessServer.start(System.out);
        System.setProperty(Config.KEY_BASE_URL, server.url());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        System.clearProperty(Config.KEY_BASE_URL);
        AccountTestSupport.resetSingletons();
    }

    @Test
    public void withoutALocalUserTheLauncherLeadsThroughTheGuideToTheLoginScreen() throws Exception {
        assertTrue(app instanceof ClientApplication);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        assertEquals(1, launchers.size());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class), main).setup().get();

        // the bundle check runs in the background, then the first run shows the guide
        GuideActivity guide = next(GuideActivity.class);
        assertTrue(splash.isFinishing());
        guide.findViewById(R.id.page_prev_layout3_btn_begin).performClick();
        PreActivity pre = next(PreActivity.class);

        ShadowActivity.IntentForResult login = shadowOf(pre).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
    }

    @Test
    public void afterALoginOnANewDeviceThePreScreenOpensHomeOnThePhonePage() throws Exception {
        PreActivity pre = Robolectric.buildActivity(PreActivity.class).setup().get();
        ShadowActivity.IntentForResult toLogin = shadowOf(pre).getNextStartedActivityForResult();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin.intent).setup().get();
        ((EditText) login.findViewById(com.fenvetix.platform.R.id.plat_activity_login_phone_edit)).setText(BusinessServer.DEMO_MOBILE);
        ((EditText) login.findViewById(com.fenvetix.platform.R.id.plat_activity_login_password_edit)).setText(BusinessServer.DEMO_PASSWORD);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        login.findViewById(com.fenvetix.platform.R.id.plat_login_button).performClick();

        // a new device: the SMS code the server sends confirms it
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        button(ShadowDialog.getLatestDialog(), "确定").performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult toAuth = shadowOf(login).getNextStartedActivityForResult();
        DeviceAuthActivity auth = Robolectric.buildActivity(DeviceAuthActivity.class, toAuth.intent).setup().get();
        ((CountdownInputBoxView) auth.findViewById(com.fenvetix.platform.R.id.plat_activity_input_verifycode_linear))
                .getCodeEdit().setText(server.smsCode(BusinessServer.DEMO_MOBILE));
        auth.findViewById(com.fenvetix.platform.R.id.id_common_guide_button).performClick();
        waitFor(auth::isFinishing);
        shadowOf(login).receiveResult(toAuth.intent, shadowOf(auth).getResultCode(), null);

        // the gesture guide is skipped, the login screen closes, the pre screen goes on to home
        waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult toGesture = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(SetGestureLockActivity.class.getName(), toGesture.intent.getComponent().getClassName());
        shadowOf(login).receiveResult(toGesture.intent, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
        shadowOf(pre).receiveResult(toLogin.intent, shadowOf(login).getResultCode(), null);

        HomeActivity home = next(HomeActivity.class);
        assertTrue(pre.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("0") instanceof PhoneFragment);
        assertEquals(0, home.onKeyboardHide());
    }

    @Test
    public void aCardPushHandedToAHomeScreenNotYetBuiltOpensTheCardPage() throws Exception {
        User user = new User(new JSONObject().put("UserId", "U1").put("Mobile", BusinessServer.DEMO_MOBILE)
                .put("LoginName", BusinessServer.DEMO_MOBILE).put("Sex", "男"));
        ApplicationEx.getInstance().getSession().setUser(user);
        ApplicationEx.getInstance().getSession().setLoggedIn(true);
        PushMsgInfo info = new PushMsgInfo();
        info.setTitle("p1");
        info.setType(2);
        info.setUrl("cardlife");
        PushMessageManager.getInstance().handleMessageAction(app, info);

        HomeActivity home = next(HomeActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(2, home.onKeyboardHide());
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("2") instanceof CardFragment);
        assertNull(PushMessageManager.getInstance().getPendingInfo());
    }

    /** Builds the activity of this class that the app starts next (past those started for a result). */
    private <T extends Activity> T next(Class<T> type) throws Exception {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent intent;
            while (found[0] == null && (intent = shadowOf(app).getNextStartedActivity()) != null) {
                found[0] = type.getName().equals(intent.getComponent().getClassName()) ? intent : null;
            }
            return found[0] != null;
        });
        return Robolectric.buildActivity(type, found[0]).setup().get();
    }

    private static Button button(Dialog dialog, String text) {
        return find(dialog.getWindow().getDecorView(), text);
    }

    private static Button find(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.call()) {
            assertTrue("timed out", System.nanoTime() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }
}
