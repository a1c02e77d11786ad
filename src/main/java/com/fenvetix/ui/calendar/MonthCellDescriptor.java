package com.fenvetix.ui.calendar;

/**
 * One day cell of a month grid: its day number and how it is to be shown.
 */
public class MonthCellDescriptor {
    private final int value;
    private final boolean currentMonth;
    private final boolean today;
    private final boolean selected;
    private final boolean rangeStart;
    private final boolean rangeEnd;
    private final boolean highlighted;

    public MonthCellDescriptor(int value, boolean currentMonth, boolean today, boolean selected,
                               boolean rangeStart, boolean rangeEnd, boolean highlighted) {
        this.value = value;
        this.currentMonth = currentMonth;
        this.today = today;
        this.selected = selected;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        this.highlighted = highlighted;
    }

    public final int getValue() {
        return value;
    }

    public final boolean isCurrentMonth() {
        return currentMonth;
    }

    public final boolean isToday() {
        return today;
    }

    public final boolean isSelected() {
        return selected;
    }

    public final boolean isRangeStart() {
        return rangeStart;
    }

    public final boolean isRangeEnd() {
        return rangeEnd;
    }

    public final boolean isHighlighted() {
        return highlighted;
    }
}
