package com.fenvetix.ui.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * One week row: seven cells of equal width. A click on a cell reports the cell's descriptor (its
 * tag) to the listener.
 */
public class CalendarRowView extends LinearLayout implements View.OnClickListener {
    private MonthView.Listener listener;

    public CalendarRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        child.setOnClickListener(this);
        LayoutParams lp = new LayoutParams(0, params.height, 1);
        super.addView(child, index, lp);
    }

    public final void setListener(MonthView.Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null && v.getTag() instanceof MonthCellDescriptor) {
            listener.onCellSelected((MonthCellDescriptor) v.getTag());
        }
    }
}
