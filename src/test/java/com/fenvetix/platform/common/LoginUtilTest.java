package com.fenvetix.platform.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fenvetix.platform.activity.login.AccountTestSupport;
import com.fenvetix.platform.bean.User;
import com.fenvetix.platform.dao.UserDao;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationEx.class)
public class LoginUtilTest {

    @After
    public void forgetSingletons() throws Exception {
        AccountTestSupport.resetSingletons();
    }

    @Test
    public void logoutClearsTheUserKeepsTheLoginNameAndReturnsToTheStart() throws Exception {
        AccountTestSupport.resetSingletons();
        User user = new User(new JSONObject().put("UserId", "u1").put("Mobile", "13800000007").put("LoginName", "13800000007"));
        user.save();
        ApplicationEx.getInstance().getSession().setUser(user);
        ApplicationEx.getInstance().getSession().setLoggedIn(true);

        LoginUtil.logout();

        assertFalse(UserDao.getInstance().hasLocalUser());
        assertNull(ApplicationEx.getInstance().getUserInfo());
        assertFalse(ApplicationEx.getInstance().getSession().isLoggedIn());
        assertTrue(LklPreferences.getInstance().getBoolean("login_out"));
        assertEquals("13800000007", LklPreferences.getInstance().getString("login_name"));
        Intent start = shadowOf(ApplicationEx.getInstance()).getNextStartedActivity();
        assertEquals("com.fenvetix.triplink.activity.PreActivity", start.getComponent().getClassName());
        assertEquals("loginOut", start.getStringExtra("key_action_flag"));
    }
}
