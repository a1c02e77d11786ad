/*
 * Value holder for one calendar month: month number, year, a representative Date and a display
 * label, read through final getters. Only the label can change after construction, through the
 * package-private setter. toString prints the label, month and year.
 */
package com.fenvetix.ui.calendar;

import java.util.Date;

class MonthDescriptor {
    private final int month;
    private final int year;
    private String label;
    private final Date date;

    public MonthDescriptor(int month, int year, Date date, String label) {
        this.month = month;
        this.year = year;
        this.date = date;
        this.label = label;
    }

    public final int getMonth() {
        return month;
    }

    public final int getYear() {
        return year;
    }

    public final Date getDate() {
        return date;
    }

    public final String getLabel() {
        return label;
    }

    final void setLabel(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return "MonthDescriptor{"
                + "label='" + label + '\''
                + ", month=" + month
                + ", year=" + year
                + '}';
    }
}
