package com.fenvetix.platform.activity.login;

import static com.fenvetix.platform.activity.login.AccountTestSupport.pressDialogButton;
import static com.fenvetix.platform.activity.login.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.fenvetix.platform.R;
import com.fenvetix.platform.bean.User;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.dao.UserDao;
import com.fenvetix.ui.component.CountdownInputBoxView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Login against a business server on 127.0.0.1: the steps after common/login.do, and the input rules. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationEx.class)
public class UserLoginManagerTest {

    private AccountTestSupport.Server server;
    private LoginActivity login;
    private volatile String smsRequest;

    @Before
    public void setUp() throws Exception {
        AccountTestSupport.resetSingletons();
        server = new AccountTestSupport.Server(request -> {
            try {
                String path = request.substring(0, request.indexOf(' '));
                JSONObject body = new JSONObject(request.substring(request.indexOf(' ') + 1));
                if (path.equals("/common/login.do")) {
                    if (!AccountTestSupport.decryptPassword(body.getString("Password")).equals("secret1")) {
                        throw new IllegalStateException("密码错误");
                    }
                    String mobile = body.getString("LoginName");
                    return new JSONObject().put("UserId", "u1").put("Mobile", mobile).put("LoginName", mobile)
                            .put("TerminalId", "T1").put("PinKey", "00112233445566778899AABBCCDDEEFF")
                            .put("HasWallet", true).put("HasDevice", !mobile.equals("13900000009"));
                }
                if (path.equals("/common/getSMSCode.do")) {
                    smsRequest = body.toString();
                }
                if (path.equals("/common/verifySMSCode.do") && !body.toString().contains("654321")) {
                    throw new IllegalStateException("验证码错误");
                }
                return null;
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        AccountTestSupport.resetSingletons();
    }

    private void submit(String mobile, String password) {
        ((EditText) login.findViewById(R.id.plat_activity_login_phone_edit)).setText(mobile);
        ((EditText) login.findViewById(R.id.plat_activity_login_password_edit)).setText(password);
        // the same button clicked again within 800 ms counts as a double click
        shadowOf(login.getMainLooper()).idleFor(Duration.ofSeconds(1));
        login.findViewById(R.id.plat_login_button).performClick();
    }

    @Test
    public void rightPasswordLogsInAndGoesOnToTheGestureGuide() throws Exception {
        submit("13800000007", "secret1");
        ShadowActivity shadow = shadowOf(login);
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null);

        ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
        assertEquals(SetGestureLockActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals("com.set.gesture.guide", next.intent.getAction());
        assertTrue(ApplicationEx.getInstance().getSession().isLoggedIn());
        assertEquals("u1", UserDao.getInstance().getLocalUser().getUserId());

        // the gesture step comes back: the login screen closes with RESULT_OK
        shadow.receiveResult(next.intent, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStaysLoggedOut() throws Exception {
        submit("13800000007", "secret2");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(ApplicationEx.getInstance().getSession().isLoggedIn());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void unknownDeviceIsVerifiedBySmsCodeBeforeLoginGoesOn() throws Exception {
        submit("13900000009", "secret1");
        waitFor(() -> login.getSupportFragmentManager().findFragmentByTag("base_dialog") != null);
        pressDialogButton(login, "确定");
        ShadowActivity shadow = shadowOf(login);
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult auth = shadow.getNextStartedActivityForResult();
        assertEquals(DeviceAuthActivity.class.getName(), auth.intent.getComponent().getClassName());
        assertEquals(5, auth.requestCode);
        assertTrue(smsRequest.contains("13900000009") && smsRequest.contains("228102"));

        DeviceAuthActivity deviceAuth = Robolectric.buildActivity(DeviceAuthActivity.class, auth.intent).setup().get();
        CountdownInputBoxView code = (CountdownInputBoxView) deviceAuth.findViewById(R.id.plat_activity_input_verifycode_linear);
        code.getCodeEdit().setText("654321");
        deviceAuth.findViewById(R.id.id_common_guide_button).performClick();
        waitFor(deviceAuth::isFinishing);
        assertTrue(server.saw("/common/deviceAuth.do"));
        assertEquals(Activity.RESULT_OK, shadowOf(deviceAuth).getResultCode());
        User user = ApplicationEx.getInstance().getUserInfo();
        assertTrue(user.hasDevice());
    }

    @Test
    public void inputRulesStopBadInputBeforeAnyRequest() throws Exception {
        String[][] cases = {
                {"", "secret1", "请输入手机号"},
                {"12345", "secret1", "手机号格式不正确"},
                {"13800000007", "", "请输入密码"},
                {"13800000007", "12345", "密码为6-20位"},
        };
        for (String[] c : cases) {
            submit(c[0], c[1]);
            assertEquals(c[0] + "/" + c[1], c[2], ShadowToast.getTextOfLatestToast());
        }
        assertFalse(server.saw("/common/login.do"));
    }
}
