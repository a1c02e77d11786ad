package com.fenvetix.triplink.activity.triplink.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import bluetooth.le.lib.bean.SimInfo;

import com.fenvetix.platform.bean.Device;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.common.LklPreferences;
import com.fenvetix.platform.device.ExecutingHandler;
import com.fenvetix.platform.device.lvxin.TraveRelyManger;
import com.fenvetix.triplink.R;
import com.fenvetix.triplink.activity.triplink.PhoneTestSupport;
import com.fenvetix.triplink.bean.AreaCodeBean;
import com.fenvetix.ui.component.LabelSwitch;
import com.zalrilix.sdk.glms.SDK.CallBack;
import com.zalrilix.sdk.glms.SDK.Utils.TRLoginType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The phone settings: the service opened on the relay once the box's SIM is read and verified, its switches, the area code. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationEx.class)
public class SettingActivityTest {
    private PhoneTestSupport.Relay relay;

    @Before
    public void setUp() throws Exception {
        PhoneTestSupport.resetSingletons();
    }

    @After
    public void tearDown() {
        if (relay != null) {
            relay.stop();
        }
    }

    private static String shown(Activity activity, int id) {
        return ((TextView) ((LabelSwitch) activity.findViewById(id)).getChildAt(1)).getText().toString();
    }

    @Test
    public void simReadLoginVerifiedByTheBoxThenTheSwitchesSetTheService() throws Exception {
        relay = new PhoneTestSupport.Relay().start(false);
        String[] read = new String[1];
        TraveRelyManger.getInstance().readSimInfo(new ExecutingHandler<SimInfo>() {
            @Override
            public void onSuccess(Device device, SimInfo info) {
                read[0] = "read";
            }

            @Override
            public void onFailure(Exception e) {
                read[0] = e.toString();
            }
        });
        relay.await(() -> read[0] != null);
        assertEquals("read", read[0]);
        assertEquals(5, TraveRelyManger.getInstance().getState());

        // SIM read, no account yet: the bind row leads to the "open" page, the switches wait
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity setting = controller.get();
        assertEquals(View.VISIBLE, setting.findViewById(R.id.openLayout).getVisibility());
        setting.findViewById(R.id.sound_setting).performClick();
        assertTrue(LklPreferences.getInstance().getBooleanWithDefault("LX_IS_SOUND", true));
        setting.findViewById(R.id.openLayout).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(open.getStringExtra("url").endsWith("#open"));
        assertEquals("1", open.getStringExtra("from"));

        // the number signs in and the box verifies it with the relay's SMS
        String[] answer = new String[1];
        TraveRelyManger.getInstance().login("", PhoneTestSupport.USER, TRLoginType.TR_LOGIN_NORMAL, new CallBack() {
            @Override
            public void onSuccess(String s) {
                answer[0] = s;
            }

            @Override
            public void onFailure(String s) {
                answer[0] = "failed " + s;
            }
        });
        relay.await(() -> TraveRelyManger.getInstance().isReady());
        assertEquals("1", answer[0]);
        assertTrue(relay.relay.received.contains("52:" + PhoneTestSupport.USER));

        controller.pause().resume();
        assertEquals(View.GONE, setting.findViewById(R.id.openLayout).getVisibility());
        assertEquals(PhoneTestSupport.USER, ((TextView) setting.findViewById(R.id.accountText)).getText().toString());
        assertEquals("ON", shown(setting, R.id.open_setting));

        setting.findViewById(R.id.open_setting).performClick();
        relay.await(() -> !relay.relay.online(PhoneTestSupport.USER));
        assertFalse(TraveRelyManger.getInstance().isReady());
        setting.findViewById(R.id.sound_setting).performClick();
        setting.findViewById(R.id.shake_setting).performClick();
        controller.pause().resume();
        assertEquals("OFF", shown(setting, R.id.open_setting));
        assertEquals("OFF", shown(setting, R.id.sound_setting));
        assertEquals("OFF", shown(setting, R.id.shake_setting));

        setting.findViewById(R.id.open_setting).performClick();
        relay.await(() -> relay.relay.online(PhoneTestSupport.USER));
        assertTrue(TraveRelyManger.isServiceOpen());
    }

    @Test
    public void pickedAreaCodeGoesBackToTheCaller() {
        AreaCodeActivity codes = Robolectric.buildActivity(AreaCodeActivity.class).setup().get();
        ListView list = (ListView) codes.findViewById(R.id.areaCode);
        list.performItemClick(null, 1, 1);
        assertTrue(codes.isFinishing());
        AreaCodeBean picked = (AreaCodeBean) shadowOf(codes).getResultIntent().getSerializableExtra("return");
        assertEquals("上海 021", picked.getName());
        assertEquals("S", picked.getCode());
    }
}
