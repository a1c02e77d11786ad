package com.fenvetix.ui.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenvetix.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MonthViewTest {

    private static boolean hasState(View v, int state) {
        for (int s : v.getDrawableState()) {
            if (s == state) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void bindsTheMonthMarksTodayAndReportsTaps() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final MonthCellDescriptor[] tapped = {null};
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        MonthView view = MonthView.inflate(new FrameLayout(activity), LayoutInflater.from(activity),
                new MonthView.Listener() {
                    @Override
                    public void onCellSelected(MonthCellDescriptor cell) {
                        tapped[0] = cell;
                    }
                }, calendar);

        List<List<MonthCellDescriptor>> weeks = new ArrayList<List<MonthCellDescriptor>>();
        for (int w = 0; w < 5; w++) {
            List<MonthCellDescriptor> week = new ArrayList<MonthCellDescriptor>();
            for (int d = 0; d < 7; d++) {
                int day = w * 7 + d - 1; // day 0 belongs to the month before
                week.add(new MonthCellDescriptor(day < 1 ? 31 : day, day >= 1, day == 12, false, false, false, false));
            }
            weeks.add(week);
        }
        view.bind(new MonthDescriptor(Calendar.MAY, 2024, calendar.getTime(), "May 2024"), weeks);

        assertEquals("May 2024", ((TextView) view.findViewById(R.id.title)).getText().toString());
        ViewGroup grid = (ViewGroup) view.findViewById(R.id.calendar_grid);
        ViewGroup header = (ViewGroup) grid.getChildAt(0);
        assertEquals("一", ((TextView) header.getChildAt(0)).getText().toString()); // weeks start on Monday
        ViewGroup week1 = (ViewGroup) grid.getChildAt(1);
        CalendarCellView outside = (CalendarCellView) week1.getChildAt(0);
        assertEquals("", outside.getText().toString());
        assertFalse(outside.isEnabled());
        ViewGroup week2 = (ViewGroup) grid.getChildAt(2);
        CalendarCellView today = (CalendarCellView) week2.getChildAt(6);
        assertEquals("12", today.getText().toString());
        assertTrue(hasState(today, R.attr.state_today));
        assertTrue(hasState(today, R.attr.state_current_month));
        assertFalse(hasState(week2.getChildAt(5), R.attr.state_today));
        assertEquals(View.GONE, grid.getChildAt(6).getVisibility()); // only five weeks

        today.performClick();
        assertSame(weeks.get(1).get(6), tapped[0]);
    }
}
