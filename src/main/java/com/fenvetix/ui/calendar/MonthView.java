/*
 * Renders one month as a title plus a grid. The grid's first row is a weekday header and the next
 * six rows hold day cells. inflate builds the view from a layout, writes the header labels
 * starting from the supplied Calendar's first day of week, and stores the listener. bind then
 * fills the title and week rows from a MonthDescriptor and a list of weeks, and hands the listener
 * to every row.
 */
package com.fenvetix.ui.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvetix.ui.R;

import java.util.Calendar;
import java.util.List;

/**
 * View that represents a single month.
 */
public class MonthView extends LinearLayout {
    
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so index 0 is the Sunday label.
     */
    private static String[] WEEKDAY_LABELS = {"日","一","二","三","四","五","六"};

    public static interface Listener {
        void onCellSelected(MonthCellDescriptor cell);
    }
    /**
     * The passed calendar is changed while the header is labelled. Afterwards its DAY_OF_WEEK
     * field is set back to the value read on entry.
     */
    public static MonthView inflate(ViewGroup parent, LayoutInflater inflater,MonthView.Listener listener, Calendar calendar) {
        final MonthView view = (MonthView) inflater.inflate(R.layout.l_month, parent, false);
        final int originalDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        final int firstDayOfWeek = calendar.getFirstDayOfWeek();
        CalendarRowView headerRow = (CalendarRowView) view.calendarGrid.getChildAt(0);
        for (int offset = 0; offset < 7; offset++) {
            // With firstDayOfWeek 2, offset 6 sets 8, which the lenient calendar rolls over to
            // Sunday, so the label at index 0 is used.
            calendar.set(Calendar.DAY_OF_WEEK, firstDayOfWeek + offset);
            TextView textView = (TextView) headerRow.getChildAt(offset);
            textView.setText(WEEKDAY_LABELS[calendar.get(Calendar.DAY_OF_WEEK)-1]);
        }
        calendar.set(Calendar.DAY_OF_WEEK, originalDayOfWeek);
        view.listener = listener;
        return view;
    }

    TextView title;
    CalendarGridView calendarGrid;

    private Listener listener;

    public MonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        title = (TextView) findViewById(R.id.title);
        calendarGrid = (CalendarGridView) findViewById(R.id.calendar_grid);
    }

    /**
     * The grid always has six week rows, and rows past cells.size() are hidden with GONE, so a
     * month may have at most six weeks. Row child i+1 is used because child 0 is the header.
     */
    public final void bind(MonthDescriptor month, List<List<MonthCellDescriptor>> cells) {
        Object[] ns = {System.identityHashCode(this), month};
        long start = System.currentTimeMillis();

        title.setText(month.getLabel());
        final int numRows = cells.size();
        calendarGrid.setRowCount(numRows);

        for (int i = 0; i < 6; i++) {
            CalendarRowView weekRow = (CalendarRowView) calendarGrid.getChildAt(i+1);
            weekRow.setListener(listener);

            if (i < numRows) {
                weekRow.setVisibility(VISIBLE);
                List<MonthCellDescriptor> week = cells.get(i);

                for (int c = 0; c < week.size(); c++) {
                    MonthCellDescriptor cell = week.get(c);

                    CalendarCellView cellView = (CalendarCellView) weekRow.getChildAt(c);
                    String cellDate = Integer.toString(cell.getValue());
                    // Days outside the current month show blank text and are disabled, but still
                    // get their flags. The descriptor is stored as the view tag so handlers can
                    // get it back.
                    if (cell.isCurrentMonth()){
                    	cellView.setText(cellDate);
                    }else{
                    	cellView.setText("");
                    }
                    cellView.setEnabled(cell.isCurrentMonth());
                    cellView.setToday(cell.isToday());
                    cellView.setSelected(cell.isSelected());
                    cellView.setCurrentMonth(cell.isCurrentMonth());
                    cellView.setRangeStart(cell.isRangeStart());
                    cellView.setRangeEnd(cell.isRangeEnd());
                    cellView.setHighlighted(cell.isHighlighted());
                    cellView.setTag(cell);
                }

            } else {
                weekRow.setVisibility(View.GONE);
            }
        }

        Object[] elapsedArgs = new Object[1];
        elapsedArgs[0] = Long.valueOf(System.currentTimeMillis() - start);
    }
}
