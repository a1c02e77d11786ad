package com.fenvetix.ui.module.holographlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenvetix.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class BarGraphTest {

    @Test
    public void drawsBarsAndScrollsToTheSelectedOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final BarGraph graph = new BarGraph(activity);
        activity.setContentView(graph, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 400));
        final int[] events = {0, -1};
        graph.setEventListener(new BarGraph.OnBarEventListener() {
            @Override
            public void onBarClicked() {
                events[0]++;
            }

            @Override
            public void onBarScrolled(int selectIndex) {
                events[1] = selectIndex;
            }
        });
        ArrayList<Bar> bars = new ArrayList<Bar>();
        for (int i = 0; i < 20; i++) {
            Bar bar = new Bar();
            bar.setValue(i % 5);
            bar.setBottomText("d" + i);
            bar.showBottomText();
            bars.add(bar);
        }
        graph.setBars(bars);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        ViewGroup content = (ViewGroup) graph.findViewById(R.id.ui_id_bar_graph_content_view);
        assertEquals(20, content.getChildCount());
        View tallest = content.getChildAt(4).findViewById(R.id.ui_id_item_center_rect);
        View lowest = content.getChildAt(5).findViewById(R.id.ui_id_item_center_rect);
        assertTrue(tallest.getLayoutParams().height > lowest.getLayoutParams().height);
        TextView day = (TextView) content.getChildAt(0).findViewById(R.id.ui_id_item_bottom_text);
        assertEquals("d0", day.getText().toString());
        assertEquals(0xb3ffffff, day.getCurrentTextColor());

        View scroll = graph.findViewById(R.id.ui_id_bar_graph_scroll_view);
        graph.selectBar(10);
        for (int i = 0; i < 20; i++) { // the smooth scroll steps on each drawn frame
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            scroll.computeScroll();
        }
        assertEquals(content.getChildAt(10).getLeft(), scroll.getScrollX());
        assertTrue(events[1] > 0);

        content.performClick();
        assertEquals(1, events[0]);
    }

    @Test
    public void aBarsOwnColourIsDrawnOverTheWhiteDefault() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BarGraph graph = new BarGraph(activity);
        activity.setContentView(graph, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 400));
        ArrayList<Bar> bars = new ArrayList<Bar>();
        bars.add(new Bar());
        bars.add(new Bar());
        bars.get(1).setColor(0xffff0000);
        graph.setBars(bars);
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup content = (ViewGroup) graph.findViewById(R.id.ui_id_bar_graph_content_view);
        View plain = content.getChildAt(0).findViewById(R.id.ui_id_item_center_rect);
        View red = content.getChildAt(1).findViewById(R.id.ui_id_item_center_rect);
        assertFalse(plain.getBackground() instanceof ColorDrawable);
        assertEquals(0xffff0000, ((ColorDrawable) red.getBackground()).getColor());
    }
}
