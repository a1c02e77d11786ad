package com.fenvetix.triplink.activity.triplink;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.fenvetix.platform.bean.Message;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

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

    @Test
    public void theStateReceiverTakesTheAppsOwnBroadcastsUnderItsSignaturePermission() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        relay.await(() -> home.getSupportFragmentManager().findFragmentByTag("0") != null);
        PhoneFragment phone = (PhoneFragment) home.getSupportFragmentManager().findFragmentByTag("0");
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication.Wrapper state = shadowOf(app).getRegisteredReceivers().stream()
                .filter(w -> w.broadcastReceiver instanceof PhoneFragment.FlashStateReceiver).findFirst().get();
        assertEquals("com.fenvetix.triplink.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", state.broadcastPermission);
        // a message the relay brought, as TraveRelyManger announces it
        phone.messageBadge.setVisibility(View.INVISIBLE);
        app.sendBroadcast(new Intent("messagaereceive").putExtra("mesageMobile", new Message("13900139000", "13900139000", "你好"))
                .setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, phone.messageBadge.getVisibility());
    }
}
