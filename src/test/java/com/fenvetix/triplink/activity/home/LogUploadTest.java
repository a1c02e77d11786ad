package com.fenvetix.triplink.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.fenvetix.library.DebugConfig;
import com.fenvetix.platform.bean.User;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.common.LklPreferences;
import com.fenvetix.triplink.R;
import com.fenvetix.triplink.activity.triplink.PhoneTestSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import static org.robolectric.Shadows.shadowOf;

/** The settings page's relay log upload (a debug button): the SDK's log goes to GLMS under the signed-in number. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationEx.class)
public class LogUploadTest {
    private PhoneTestSupport.Relay relay;

    @Before
    public void setUp() throws Exception {
        PhoneTestSupport.resetSingletons();
        // the SDK keeps its log on external storage
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        relay = new PhoneTestSupport.Relay().start();
        User user = new User(new JSONObject().put("UserId", "u1").put("Mobile", "13800000007")
                .put("LoginName", "13800000007").put("Token", "t1").put("Sex", "1"));
        user.save();
        ApplicationEx.getInstance().getSession().setUser(user);
        DebugConfig.setEnabled(true);
    }

    @After
    public void tearDown() {
        DebugConfig.setEnabled(false);
        relay.stop();
    }

    @Test
    public void logGoesUpUnderTheSignedInNumberAndNotWithoutOne() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.switchPage(7, "settings", SettingFragment.class.getName(), new Bundle());
        home.getSupportFragmentManager().executePendingTransactions();
        View upload = home.getSupportFragmentManager().findFragmentByTag("7").getView().findViewById(R.id.logbtn);
        assertEquals(View.VISIBLE, upload.getVisibility());
        upload.performClick();
        relay.await(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, relay.glms.uploads.size());
        String body = new String(relay.glms.uploads.get(0), StandardCharsets.UTF_8);
        assertTrue(body.contains("name=\"msgfile\"; filename=\"" + PhoneTestSupport.USER + "\""));

        // with no number signed in on this SIM nothing is sent
        LklPreferences.getInstance().putString(PhoneTestSupport.IMSI, "");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        upload.performClick();
        relay.await(() -> true);
        assertEquals(1, relay.glms.uploads.size());
    }
}
