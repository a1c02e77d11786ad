package com.fenvetix.triplink.activity.business.jiaoyijilu;

/**
 * One transaction: title, remark, trade time (ms), amount as shown, status ("00" success, "03"
 * paid and on its way), reconcile state (1: being reconciled), arrival info, and whether its
 * section is folded.
 */
public class JiaoYiDetailBean {
    private final String title;
    private final String remark;
    private final long tradeTime;
    private final String amountText;
    private final String status;
    private final int reconcileState;
    private final String arrivalInfo;
    private boolean collapsed;

    public JiaoYiDetailBean(String title, String remark, long tradeTime, String amountText, String status,
                            int reconcileState, String arrivalInfo) {
        this.title = title;
        this.remark = remark;
        this.tradeTime = tradeTime;
        this.amountText = amountText;
        this.status = status;
        this.reconcileState = reconcileState;
        this.arrivalInfo = arrivalInfo;
    }

    public String getTitle() {
        return title;
    }

    public String getRemark() {
        return remark;
    }

    public long getTradeTime() {
        return tradeTime;
    }

    public String getAmountText() {
        return amountText;
    }

    public String getStatus() {
        return status;
    }

    public int getReconcileState() {
        return reconcileState;
    }

    public String getArrivalInfo() {
        return arrivalInfo;
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }
}
