package com.fenvetix.ui.module.refreshlistview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RefreshListViewTest {
    private RefreshListView list;
    private int refreshes;
    private int loads;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RefreshListView(activity);
        list.setRefreshListViewListener(new RefreshListView.OnRefreshListViewListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }

            @Override
            public void onLoadMore() {
                loads++;
            }
        });
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new String[] {"a", "b", "c"}));
        layout();
    }

    private void layout() {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    private void drag(float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, toY, 0));
        layout();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, toY, 0));
        layout();
    }

    /** Pulling the top of the list down past the header starts one refresh; a short pull does not. */
    @Test
    public void pullDownRefreshes() {
        assertEquals("the header at rest takes no room", 0, list.getChildAt(0).getHeight());
        list.setPullRefreshEnable(true);
        drag(100, 140);
        assertEquals(0, refreshes);
        drag(100, 400);
        assertEquals(1, refreshes);
        drag(100, 400);
        assertEquals("no second refresh while one runs", 1, refreshes);
        list.stopRefresh();
        layout();
        assertEquals(0, list.getChildAt(0).getHeight());
        list.setPullRefreshEnable(false);
        drag(100, 400);
        assertEquals(1, refreshes);
    }

    /** Pulling up past the end loads more once load-more is on; the footer tap does it too. */
    @Test
    public void pullUpLoadsMore() {
        drag(400, 100);
        assertEquals(0, loads);
        list.setPullLoadEnable(true);
        layout();
        drag(400, 100);
        assertEquals(1, loads);
        list.stopLoadMore();
        list.getChildAt(list.getChildCount() - 1).performClick();
        assertEquals(2, loads);
        assertEquals(0, refreshes);
    }
}
