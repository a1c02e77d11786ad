package com.fenvetix.ui.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fenvetix.ui.R;

/**
 * Day cell. Its flags are drawable states (R.attr.state_today and the like), so a selector
 * background or text colour can show them.
 */
public class CalendarCellView extends TextView {
    private static final int[] STATE_CURRENT_MONTH = {R.attr.state_current_month};
    private static final int[] STATE_TODAY = {R.attr.state_today};
    private static final int[] STATE_RANGE_FIRST = {R.attr.state_range_first};
    private static final int[] STATE_RANGE_LAST = {R.attr.state_range_last};
    private static final int[] STATE_HIGHLIGHTED = {R.attr.state_highlighted};

    private boolean currentMonth;
    private boolean today;
    private boolean rangeStart;
    private boolean rangeEnd;
    private boolean highlighted;

    public CalendarCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setCurrentMonth(boolean currentMonth) {
        this.currentMonth = currentMonth;
        refreshDrawableState();
    }

    public final void setToday(boolean today) {
        this.today = today;
        refreshDrawableState();
    }

    public final void setRangeStart(boolean rangeStart) {
        this.rangeStart = rangeStart;
        refreshDrawableState();
    }

    public final void setRangeEnd(boolean rangeEnd) {
        this.rangeEnd = rangeEnd;
        refreshDrawableState();
    }

    public final void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        refreshDrawableState();
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        int[] state = super.onCreateDrawableState(extraSpace + 5);
        if (currentMonth) {
            mergeDrawableStates(state, STATE_CURRENT_MONTH);
        }
        if (today) {
            mergeDrawableStates(state, STATE_TODAY);
        }
        if (rangeStart) {
            mergeDrawableStates(state, STATE_RANGE_FIRST);
        }
        if (rangeEnd) {
            mergeDrawableStates(state, STATE_RANGE_LAST);
        }
        if (highlighted) {
            mergeDrawableStates(state, STATE_HIGHLIGHTED);
        }
        return state;
    }
}
