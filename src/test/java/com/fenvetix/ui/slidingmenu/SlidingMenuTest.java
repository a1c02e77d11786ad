package com.fenvetix.ui.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SlidingMenuTest {
    private Activity activity;
    private SlidingActivityHelper helper;
    private FrameLayout root;
    private View content;
    private TextView menu;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        helper = new SlidingActivityHelper(activity);
        helper.onCreate();
        root = new FrameLayout(activity);
        content = new FrameLayout(activity);
        root.addView(content);
        activity.setContentView(root);
        helper.setAboveContentView(content);
        menu = new TextView(activity);
        menu.setId(42);
        helper.setBehindContentView(menu);
    }

    private SlidingMenu attach(Bundle saved) {
        helper.onPostCreate(saved);
        SlidingMenu sliding = helper.getSlidingMenu();
        sliding.setBehindOffset(80);
        sliding.setFullscreenTouch();
        sliding.applyDefaults();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        return sliding;
    }

    /** The home page's menu button toggles the menu; back closes it; the menu's views are found. */
    @Test
    public void toggleOpensAndBackCloses() {
        SlidingMenu sliding = attach(null);
        assertSame(sliding, root.getChildAt(0));
        assertSame(menu, helper.findViewById(42));
        assertFalse(sliding.isMenuShowing());

        helper.toggle();
        assertTrue(sliding.isMenuShowing());
        assertEquals(400f, ((View) content.getParent()).getTranslationX(), 0f);
        Bundle state = new Bundle();
        helper.onSaveInstanceState(state);

        assertTrue(helper.onKeyUp(KeyEvent.KEYCODE_BACK));
        assertFalse(sliding.isMenuShowing());
        assertFalse(helper.onKeyUp(KeyEvent.KEYCODE_BACK));

        helper.toggle();
        helper.toggle();
        assertFalse(sliding.isMenuShowing());
        assertTrue("an open menu comes back open", state.getBoolean("SlidingActivityHelper.open"));
    }

    /** A swipe to the right opens the menu; a short one springs back. */
    @Test
    public void swipeOpensMenu() {
        SlidingMenu sliding = attach(null);
        swipe(sliding, 100, 250);
        assertFalse(sliding.isMenuShowing());
        swipe(sliding, 100, 400);
        assertTrue(sliding.isMenuShowing());
    }

    private static void swipe(SlidingMenu sliding, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        sliding.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        sliding.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, fromX + 20, 300, 0));
        sliding.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX, 300, 0));
        sliding.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, toX, 300, 0));
    }
}
