package com.fenvetix.triplink.activity.triplink.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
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
import com.fenvetix.ui.component.LabelSwitch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The phone settings: the relay sign-in page (area code, number checks) verified by the box's SIM, the service switches. */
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
        assertEquals(OpenActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1", open.getStringExtra("from"));

        // the page checks the number, takes the area code picked from the list and signs the number in
        OpenActivity page = Robolectric.buildActivity(OpenActivity.class, open).setup().get();
        page.findViewById(R.id.loginButton).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        pickAreaCode(page, 1);
        assertEquals("香港 +852", ((TextView) page.findViewById(R.id.areaCodeText)).getText().toString());
        ((EditText) page.findViewById(R.id.phoneEdit)).setText("1230000");
        page.findViewById(R.id.loginButton).performClick();
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        pickAreaCode(page, 0);
        ((EditText) page.findViewById(R.id.phoneEdit)).setText(PhoneTestSupport.USER.substring(3));
        page.findViewById(R.id.loginButton).performClick();

        // the box verifies the number with the relay's SMS
        relay.await(() -> TraveRelyManger.getInstance().isReady());
        relay.await(page::isFinishing);
        assertTrue(relay.relay.received.contains("52:" + PhoneTestSupport.USER));

        controller.pause().resume();
        assertEquals(View.GONE, setting.findViewById(R.id.openLayout).getVisibility());
        assertEquals(PhoneTestSupport.USER, ((TextView) setting.findViewById(R.id.accountText)).getText().toString());
        assertEquals("ON", shown(setting, R.id.open_setting));

        // the sign-in's delayed service starts (NRUtil: 300 ms, 1 s) have run before the user turns it off
        long settled = SystemClock.elapsedRealtime() + 1500;
        relay.await(() -> SystemClock.elapsedRealtime() >= settled);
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

    /** A tap on the page's area code opens the list; the row tapped there comes back as the result. */
    private static void pickAreaCode(OpenActivity page, int row) {
        page.findViewById(R.id.areaCodeText).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();
        AreaCodeActivity codes = Robolectric.buildActivity(AreaCodeActivity.class, asked.intent).setup().get();
        ((ListView) codes.findViewById(R.id.areaCode)).performItemClick(null, row, row);
        assertTrue(codes.isFinishing());
        shadowOf(page).receiveResult(asked.intent, shadowOf(codes).getResultCode(), shadowOf(codes).getResultIntent());
    }
}
