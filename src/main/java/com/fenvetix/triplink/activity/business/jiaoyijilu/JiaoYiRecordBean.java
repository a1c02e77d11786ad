package com.fenvetix.triplink.activity.business.jiaoyijilu;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One month of transaction records: the month ("M/yyyy"), its income and expense in fen, its
 * details, and whether the section is folded.
 */
public class JiaoYiRecordBean {
    private final String month;
    private final long income;
    private final long expense;
    private final List<JiaoYiDetailBean> details = new ArrayList<JiaoYiDetailBean>();
    private boolean collapsed;

    public JiaoYiRecordBean(String month, long income, long expense) {
        this.month = month;
        this.income = income;
        this.expense = expense;
    }

    /** An amount in fen as yuan with two decimals, e.g. 12345 as "123.45". */
    public static String formatAmount(long fen) {
        return String.format(Locale.US, "%s%d.%02d", fen < 0 ? "-" : "", Math.abs(fen) / 100, Math.abs(fen) % 100);
    }

    public String getMonth() {
        return month;
    }

    public long getIncome() {
        return income;
    }

    public long getExpense() {
        return expense;
    }

    public List<JiaoYiDetailBean> getDetails() {
        return details;
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }
}
