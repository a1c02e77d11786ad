package com.newland.mtype.module.common.security;

public class BalanceAidEntry {

    private final int aidLen;
    private final String aid;

    public BalanceAidEntry(int aidLen, String aid) {
        this.aidLen = aidLen;
        this.aid = aid;
    }

    public int getAidLen() {
        return aidLen;
    }

    public String getAid() {
        return aid;
    }
}
