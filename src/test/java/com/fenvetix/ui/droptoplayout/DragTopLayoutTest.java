package com.fenvetix.ui.droptoplayout;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DragTopLayoutTest {
    private DragTopLayout layout;
    private View content;

    private void relayout() {
        layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 480, 800);
    }

    private void drag(float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, toY, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, toY, 0));
        relayout();
    }

    /** As the sport-day page sets it up: dragging folds the header to the offset and opens it again. */
    @Test
    public void dragCollapsesAndExpands() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new DragTopLayout(activity);
        layout.addView(new View(activity), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        content = new View(activity);
        layout.addView(content);
        final List<Float> ratios = new ArrayList<Float>();
        layout.openTopView();
        layout.enableTouchMode();
        layout.setPanelListener(new DragTopLayout.PanelListener() {
            @Override
            public void onSliding(float ratio) {
                ratios.add(ratio);
            }
        });
        layout.enableOverDrag();
        layout.captureTopView();
        layout.enableSnap();
        layout.pinTopView();
        layout.setCollapseOffset(100);
        relayout();
        assertEquals(300, content.getTop());
        assertEquals(700, content.getHeight());

        drag(500, 380);
        assertEquals("a 120px pull of a 200px range snaps folded", 100, content.getTop());
        assertEquals(0f, ratios.get(ratios.size() - 1), 0f);

        drag(200, 300);
        assertEquals(300, content.getTop());
        assertEquals(1f, ratios.get(ratios.size() - 1), 0f);

        drag(300, 380);
        assertEquals(1.4f, ratios.get(ratios.size() - 2), 0.001f);
        assertEquals("an over-drag goes back when let go", 300, content.getTop());
    }
}
