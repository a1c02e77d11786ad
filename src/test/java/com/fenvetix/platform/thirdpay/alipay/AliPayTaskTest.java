package com.fenvetix.platform.thirdpay.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.fenvetix.platform.bean.Device;
import com.fenvetix.platform.device.ExecutingHandler;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AliPayTaskTest {

    @Test
    public void unpaidOrderEndsInError() throws Exception {
        final List<String> events = new ArrayList<String>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AliPayTask.getInstance().pay(activity, "out_trade_no=\"1\"&total_fee=\"0.01\"", new ExecutingHandler<Object>() {
            @Override
            public void onSuccess(Device device, Object value) {
                events.add("success " + value);
            }

            @Override
            public void onError(Exception ex) {
                events.add("error " + ex.getMessage());
            }

            @Override
            public void onFinished() {
                events.add("finished");
            }
        });
        long end = System.currentTimeMillis() + 5000;
        while (events.size() < 2) {
            assertTrue("no answer in time", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals("[error unpaid, finished]", events.toString());
    }
}
