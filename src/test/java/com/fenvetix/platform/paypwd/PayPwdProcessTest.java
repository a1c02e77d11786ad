package com.fenvetix.platform.paypwd;

import static com.fenvetix.platform.activity.login.AccountTestSupport.pressDialogButton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.fenvetix.platform.R;
import com.fenvetix.platform.activity.login.AccountTestSupport;
import com.fenvetix.platform.bean.User;
import com.fenvetix.platform.common.ApplicationEx;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A payment asks for a pay password and a security question; the prompts lead to the pages that set them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationEx.class)
public class PayPwdProcessTest {

    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        AccountTestSupport.resetSingletons();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        AccountTestSupport.resetSingletons();
    }

    private static void user(boolean payPassword, boolean question) throws Exception {
        ApplicationEx.getInstance().getSession().setUser(new User(new JSONObject().put("UserId", "u1")
                .put("TerminalId", "T1").put("TrsPasswordSet", payPassword).put("QuestionSet", question)));
    }

    /** The web page key that the last launch opened. */
    private static String launched() {
        String url = shadowOf(ApplicationEx.getInstance()).getNextStartedActivity().getStringExtra("url");
        return url.substring(url.indexOf('#') + 1);
    }

    @Test
    public void checkPromptsToSetWhatIsMissingAndPassesWhenBothAreSet() throws Exception {
        user(false, false);
        assertFalse(PayPwdProcess.checkPayPassword(activity));
        pressDialogButton(activity, "去设置");
        assertEquals("setpay", launched());

        user(true, false);
        assertFalse(PayPwdProcess.checkPayPassword(activity));
        pressDialogButton(activity, "去设置");
        assertEquals("setquestion", launched());

        user(true, true);
        assertTrue(PayPwdProcess.checkPayPassword(activity));
    }

    @Test
    public void forgottenPayPasswordIsFoundBackOnlyWithASecurityQuestion() throws Exception {
        user(true, false);
        PayPwdProcess.requirePayPassword(activity);
        pressDialogButton(activity, "去设置");
        assertEquals("setquestion", launched());

        user(true, true);
        PayPasswordDialog dialog = PayPasswordDialog.newInstance(true);
        dialog.showDialog(activity.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
        dialog.getDialog().getWindow().getDecorView().findViewById(R.id.miss_pw).performClick();
        assertEquals("backpay", launched());
    }
}
