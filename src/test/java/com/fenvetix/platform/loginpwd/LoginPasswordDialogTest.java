package com.fenvetix.platform.loginpwd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.fenvetix.platform.R;
import com.fenvetix.platform.activity.login.AccountTestSupport;
import com.fenvetix.platform.activity.login.ForgetPasswordActivity;
import com.fenvetix.platform.common.ApplicationEx;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The login password asked again: typed, handed back encrypted, and "forgot" opens the reset screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationEx.class)
public class LoginPasswordDialogTest {

    @After
    public void tearDown() throws Exception {
        AccountTestSupport.resetSingletons();
    }

    @Test
    public void passwordComesBackEncryptedAndForgotOpensTheResetScreen() throws Exception {
        AccountTestSupport.resetSingletons();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LoginPasswordDialog dialog = new LoginPasswordDialog("", true);
        dialog.showDialog(activity.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
        View root = dialog.getDialog().getWindow().getDecorView();
        ((EditText) root.findViewById(R.id.id_password)).setText(" demo1234 ");
        assertEquals("demo1234", AccountTestSupport.decryptPassword(dialog.getPassword()));

        root.findViewById(R.id.miss_pw).performClick();
        Intent reset = shadowOf(ApplicationEx.getInstance()).getNextStartedActivity();
        assertEquals(ForgetPasswordActivity.class.getName(), reset.getComponent().getClassName());
    }
}
