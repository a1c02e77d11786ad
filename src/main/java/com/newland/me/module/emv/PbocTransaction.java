package com.newland.me.module.emv;

/** Input of a PBOC transaction step. */
public class PbocTransaction {

    private int mediaType;
    private int transType;
    private int transMode;
    private String amount;
    private String otherAmount;
    private boolean forceOnline;
    private int pbocStep;

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setTransType(int transType) {
        this.transType = transType;
    }

    public void setTransMode(int transMode) {
        this.transMode = transMode;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setOtherAmount(String otherAmount) {
        this.otherAmount = otherAmount;
    }

    public void setForceOnline(boolean forceOnline) {
        this.forceOnline = forceOnline;
    }

    public void setPbocStep(int pbocStep) {
        this.pbocStep = pbocStep;
    }

    @Override
    public String toString() {
        return "PbocTransaction[media=" + mediaType + ", type=" + transType + ", mode=" + transMode
                + ", amount=" + amount + ", other=" + otherAmount + ", online=" + forceOnline + ", step=" + pbocStep + "]";
    }
}
