package com.newland.me.module.emv.level2;

import java.util.Arrays;

/**
 * One PBOC transaction log record: date 3, time 3, amount 6, other amount 6, country 2,
 * currency 2, merchant name 20, transaction type 1 (45 bytes).
 */
public class PbocTransLog {

    private final byte[] record;

    public PbocTransLog(byte[] record) {
        this.record = record;
    }

    private byte[] part(int from, int len) {
        return Arrays.copyOfRange(record, from, from + len);
    }

    public byte[] getTradeDate() {
        return part(0, 3);
    }

    public byte[] getTradeTime() {
        return part(3, 3);
    }

    public byte[] getTradeAmount() {
        return part(6, 6);
    }

    public byte[] getOtherAmount() {
        return part(12, 6);
    }

    public byte[] getCountryCode() {
        return part(18, 2);
    }

    public byte[] getCurrencyCode() {
        return part(20, 2);
    }

    public byte[] getMerchantName() {
        return part(22, 20);
    }

    public byte[] getTradeType() {
        return part(42, 1);
    }
}
