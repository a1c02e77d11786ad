package com.fenvetix.ui;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    /** Every layout of the kit inflates, with its custom views, into a plain parent. */
    @Test
    public void everyLayoutInflates() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        int[] layouts = {
            R.layout.l_baseitemview,
            R.layout.l_list_item,
            R.layout.l_list_item_overlay,
            R.layout.l_month,
            R.layout.l_navigation_bar,
            R.layout.l_rowitemview,
            R.layout.l_tabview,
            R.layout.l_tick_info_item,
            R.layout.l_twolinetextview,
            R.layout.ui_alert_bottom_button_dialog,
            R.layout.ui_alert_bottom_dialog,
            R.layout.ui_alert_middle_dialog,
            R.layout.ui_alert_top_dialog,
            R.layout.ui_bar_graph,
            R.layout.ui_base_dialog,
            R.layout.ui_common_select_list_item,
            R.layout.ui_cutdown_eidt,
            R.layout.ui_muti_select_item,
            R.layout.ui_progress_dialog_layout,
            R.layout.ui_progressbar_dialog_layout,
            R.layout.ui_rect_item_view,
            R.layout.ui_select_list_dialog,
            R.layout.ui_sort_list,
            R.layout.ui_vertical_divider_line};
        for (int layout : layouts) {
            try {
                assertNotNull(inflater.inflate(layout, new LinearLayout(activity), true));
            } catch (RuntimeException e) {
                throw new AssertionError(activity.getResources().getResourceEntryName(layout), e);
            }
        }
    }
}
