package com.fenvetix.ui.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.fenvetix.ui.R;

/**
 * The month grid: the weekday header row and six week rows, with a divider line under each shown
 * row.
 */
public class CalendarGridView extends LinearLayout {
    private final Paint dividerPaint = new Paint();
    private int rowCount = 6;

    public CalendarGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setWillNotDraw(false);
        dividerPaint.setColor(getResources().getColor(R.color.l_calendar_divider));
    }

    /**
     * Sets how many week rows the month uses, so dividers are drawn only under those.
     */
    public final void setRowCount(int rowCount) {
        this.rowCount = rowCount;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (int i = 0; i <= rowCount && i < getChildCount(); i++) {
            View row = getChildAt(i);
            canvas.drawLine(0, row.getBottom() - 1, getWidth(), row.getBottom() - 1, dividerPaint);
        }
    }
}
