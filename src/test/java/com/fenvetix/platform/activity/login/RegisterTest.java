package com.fenvetix.platform.activity.login;

import static com.fenvetix.platform.activity.login.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.fenvetix.host.BusinessServer;
import com.fenvetix.platform.R;
import com.fenvetix.platform.activity.protocal.ProtocalActivity;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.config.Config;
import com.fenvetix.ui.component.CountdownInputBoxView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.io.PrintStream;

/** Register and forgot password from the login screen against the business server stand-in, and the new account's first login. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = ApplicationEx.class)
public class RegisterTest {

    private static final String NEW_MOBILE = "13912345678";
    private BusinessServer server;
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        AccountTestSupport.resetSingletons();
        server = BusinessServer.start(new PrintStream(OutputStream.nullOutputStream()));
        System.setProperty(Config.KEY_BASE_URL, server.url());
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        System.clearProperty(Config.KEY_BASE_URL);
        AccountTestSupport.resetSingletons();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks after 0.85 s (the screens drop a second click on a view within 800 ms, by the wall clock). */
    private static void click(Activity activity, int id) throws InterruptedException {
        Thread.sleep(850);
        shadowOf(activity.getMainLooper()).idle();
        activity.findViewById(id).performClick();
    }

    private static void waitForToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The wizard the login screen opens with this view, for the result that fills the login name. */
    private RegisterActivity open(int id) throws Exception {
        click(login, id);
        ShadowActivity.IntentForResult next = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(4, next.requestCode);
        return (RegisterActivity) Robolectric.buildActivity(Class.forName(next.intent.getComponent().getClassName())
                .asSubclass(Activity.class), next.intent).setup().get();
    }

    /** The steps after the mobile number: the SMS code (a wrong one first), then the password twice. */
    private void codeAndPassword(RegisterActivity wizard, String mobile, String password) throws Exception {
        View codeView = wizard.findViewById(R.id.plat_activity_input_verifycode_linear);
        waitFor(() -> codeView.getVisibility() == View.VISIBLE);
        EditText code = ((CountdownInputBoxView) codeView).getCodeEdit();
        code.setText("000000");
        click(wizard, R.id.id_common_guide_button);
        waitForToast("验证码错误");
        code.setText(server.smsCode(mobile));
        click(wizard, R.id.id_common_guide_button);
        waitFor(() -> wizard.findViewById(R.id.plat_activity_reset_new_password_linear).getVisibility() == View.VISIBLE);
        type(wizard, R.id.id_register_password_layout, password);
        type(wizard, R.id.id_register_confim_password_layout, password + "x");
        click(wizard, R.id.id_common_guide_button);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(wizard, R.id.id_register_confim_password_layout, password);
        click(wizard, R.id.id_common_guide_button);
        waitFor(wizard::isFinishing);
        ShadowActivity shadow = shadowOf(wizard);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        shadowOf(login).receiveResult(new Intent(wizard.getIntent()), shadow.getResultCode(), shadow.getResultIntent());
    }

    private void submitLogin(String password) throws InterruptedException {
        type(login, R.id.plat_activity_login_password_edit, password);
        click(login, R.id.plat_login_button);
    }

    @Test
    public void registeredAccountLogsInThroughTheWalletProtocol() throws Exception {
        RegisterActivity register = open(R.id.plat_regsiter_button);
        type(register, R.id.id_input_phone_number_editText, "1391234");
        click(register, R.id.id_common_guide_button);
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        type(register, R.id.id_input_phone_number_editText, BusinessServer.DEMO_MOBILE);
        click(register, R.id.id_common_guide_button);
        waitForToast("该手机号已注册");
        type(register, R.id.id_input_phone_number_editText, NEW_MOBILE);
        click(register, R.id.id_common_guide_button);
        codeAndPassword(register, NEW_MOBILE, "secret12");
        assertEquals("139 1234 5678", ((EditText) login.findViewById(R.id.plat_activity_login_phone_edit)).getText().toString());

        // a new account has no wallet: the protocol comes first, accepting it opens the wallet
        submitLogin("secret12");
        waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult toProtocol = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(ProtocalActivity.class.getName(), toProtocol.intent.getComponent().getClassName());
        assertEquals(6, toProtocol.requestCode);
        ProtocalActivity protocol = Robolectric.buildActivity(ProtocalActivity.class, toProtocol.intent).setup().get();
        protocol.findViewById(R.id.id_confim_btn).performClick();
        shadowOf(login).receiveResult(toProtocol.intent, shadowOf(protocol).getResultCode(), null);
        // then the new device is checked
        waitFor(() -> login.getSupportFragmentManager().findFragmentByTag("base_dialog") != null);
        assertTrue(server.saw("/common/openWallet.do"));
    }

    @Test
    public void forgottenPasswordIsResetBySmsCodeAndOnlyTheNewOneLogsIn() throws Exception {
        RegisterActivity reset = open(R.id.plat_activity_login_forget_password_textview);
        assertTrue(reset instanceof ForgetPasswordActivity);
        type(reset, R.id.id_input_phone_number_editText, NEW_MOBILE);
        type(reset, R.id.plat_activity_verifycode_edit, "ab12");
        click(reset, R.id.id_common_guide_button);
        waitForToast("用户不存在");
        type(reset, R.id.id_input_phone_number_editText, BusinessServer.DEMO_MOBILE);
        click(reset, R.id.id_common_guide_button);
        codeAndPassword(reset, BusinessServer.DEMO_MOBILE, "new123");

        submitLogin(BusinessServer.DEMO_PASSWORD);
        waitForToast("密码错误");
        submitLogin("new123");
        waitFor(() -> login.getSupportFragmentManager().findFragmentByTag("base_dialog") != null);
    }
}
