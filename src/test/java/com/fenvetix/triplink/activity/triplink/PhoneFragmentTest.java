package com.fenvetix.triplink.activity.triplink;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;

import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.device.lvxin.TraveRelyManger;
import com.fenvetix.triplink.R;
import com.fenvetix.triplink.activity.home.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The phone page's hint bar: offline after the watch link came back, 重新上线 brings the service back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationEx.class)
public class PhoneFragmentTest {
    private PhoneTestSupport.Relay relay;

    @Before
    public void setUp() throws Exception {
        PhoneTestSupport.resetSingletons();
        relay = new PhoneTestSupport.Relay().start();
        PhoneTestSupport.appUser();
    }

    @After
    public void tearDown() {
        relay.stop();
    }

    @Test
    public void afterTheLinkCameBackReconnectingPairsTheBoxReadsItsSimAndSignsIn() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        relay.await(() -> home.getSupportFragmentManager().findFragmentByTag("0") != null);
        PhoneFragment phone = (PhoneFragment) home.getSupportFragmentManager().findFragmentByTag("0");
        // the link dropped (DeviceManger.disconnect resets the service) and the page shows it offline
        TraveRelyManger.getInstance().reset();
        phone.showStatus(R.string.offline, 0, R.string.offline_lvin);
        relay.await(() -> phone.actionText.isShown());
        assertEquals("重新上线", phone.actionText.getText().toString());

        // a while after the page's own SIM check, the tap: the SIM read it leads to is not dropped
        // as a click too soon after the tap
        long tap = SystemClock.elapsedRealtime() + 1000;
        relay.await(() -> SystemClock.elapsedRealtime() >= tap);
        phone.actionText.performClick();
        relay.await(() -> TraveRelyManger.getInstance().isReady(), () -> "state " + TraveRelyManger.getInstance().getState());
        assertEquals(PhoneTestSupport.USER, TraveRelyManger.getSavedValue());
    }
}
