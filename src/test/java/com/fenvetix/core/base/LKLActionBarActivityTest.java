package com.fenvetix.core.base;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LKLActionBarActivityTest {

    static final List<String> events = new ArrayList<>();

    public static class Page extends LKLActionBarActivity {
        @Override
        protected LKLActivityDelegate delegate() {
            return new LKLActivityDelegate() {
                @Override public void onCreate(Activity activity, Bundle state) { events.add("create"); }
                @Override public void onResume(Activity activity) { events.add("resume"); }
                @Override public void onPause(Activity activity) { events.add("pause"); }
                @Override public void onDestroy(Activity activity) { events.add("destroy"); }
            };
        }
    }

    /** A page without a delegate, as CallActivity is. */
    public static class PlainPage extends LKLActionBarActivity {
        @Override
        protected LKLActivityDelegate delegate() {
            return null;
        }
    }

    @Test
    public void lifecycleIsHandedToDelegate() {
        events.clear();
        Robolectric.buildActivity(Page.class).setup().pause().stop().destroy();
        assertEquals(List.of("create", "resume", "pause", "destroy"), events);
        Robolectric.buildActivity(PlainPage.class).setup().pause().stop().destroy();
    }
}
