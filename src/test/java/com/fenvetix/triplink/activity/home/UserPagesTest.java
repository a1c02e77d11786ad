package com.fenvetix.triplink.activity.home;

import static com.fenvetix.platform.activity.login.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import com.fenvetix.host.BusinessServer;
import com.fenvetix.platform.activity.login.AccountTestSupport;
import com.fenvetix.platform.bean.User;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.config.Config;
import com.fenvetix.platform.dao.UserDao;
import com.fenvetix.triplink.R;
import com.fenvetix.ui.component.LabelItemView;
import com.fenvetix.ui.dialog.BaseDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;

/** The settings page's entries and the user page, whose picks are saved through common/loadUserBase.do. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = ApplicationEx.class)
public class UserPagesTest {

    private BusinessServer server;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        AccountTestSupport.resetSingletons();
        server = BusinessServer.start(new PrintStream(OutputStream.nullOutputStream()));
        System.setProperty(Config.KEY_BASE_URL, server.url());
        User user = new User(new JSONObject().put("UserId", "U" + BusinessServer.DEMO_MOBILE).put("Mobile", BusinessServer.DEMO_MOBILE)
                .put("LoginName", BusinessServer.DEMO_MOBILE).put("UserAlias", "演示用户").put("Sex", "0")
                .put("Height", "170").put("Weight", "60").put("Birthday", "19900101"));
        user.save();
        ApplicationEx.getInstance().getSession().setUser(user);
        ApplicationEx.getInstance().getSession().setLoggedIn(true);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // home opens on the phone page once it has started
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        home.switchPage(7, "设置", SettingFragment.class.getName(), new Bundle());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        System.clearProperty(Config.KEY_BASE_URL);
        AccountTestSupport.resetSingletons();
    }

    private String routeOf(int id) {
        home.findViewById(id).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        String url = next.getStringExtra("url");
        return url.substring(url.indexOf('#') + 1);
    }

    @Test
    public void settingEntriesOpenTheirPagesAndLogoutReturnsToTheStart() throws Exception {
        assertEquals("pswManager", routeOf(R.id.userfragment_pwd_menu));
        assertEquals("loginDevice", routeOf(R.id.userfragment_loginDevice_menu));
        assertEquals("userguide", routeOf(R.id.userfragment_userguide_menu));
        assertEquals("feedback", routeOf(R.id.userfragment_feedback_menu));
        assertEquals("about", routeOf(R.id.userfragment_about_menu));

        home.findViewById(R.id.userfragment_exit_menu).performClick();
        AccountTestSupport.pressDialogButton(home, "退出");
        waitFor(() -> server.saw("/common/logout.do"));
        Intent start = shadowOf(ApplicationEx.getInstance()).getNextStartedActivity();
        assertEquals("com.fenvetix.triplink.activity.PreActivity", start.getComponent().getClassName());
        assertTrue(!UserDao.getInstance().hasLocalUser());
    }

    @Test
    public void pickedGenderAndHeightAreShownSavedAndSentToTheServer() throws Exception {
        home.findViewById(R.id.userfragment_header_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LabelItemView gender = (LabelItemView) home.findViewById(R.id.gender_item);
        assertEquals("男", gender.getTextView().getText().toString());

        gender.performClick();
        pick(1);
        assertEquals("女", gender.getTextView().getText().toString());
        home.findViewById(R.id.height_item).performClick();
        pick(80);
        assertEquals("180cm", ((LabelItemView) home.findViewById(R.id.height_item)).getTextView().getText().toString());
        waitFor(() -> "180".equals(UserDao.getInstance().getLocalUser().getHeight()));
        assertEquals("1", UserDao.getInstance().getLocalUser().getSex());
        assertTrue(server.saw("/common/loadUserBase.do"));
    }

    /** Taps the row of the shown pick list. */
    private void pick(int position) {
        shadowOf(Looper.getMainLooper()).idle();
        BaseDialog dialog = (BaseDialog) home.getSupportFragmentManager().findFragmentByTag("base_dialog");
        ListView list = (ListView) dialog.getDialog().getWindow().getDecorView().findViewById(R.id.id_data_list);
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
