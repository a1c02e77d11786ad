/*
 * Holds one hour of sleep data as four 2-bit values, one per quarter hour, so each lies in 0..3.
 * SleepRecord fills them from a single byte with the first quarter taken from the top two bits.
 */
package com.fenvetix.platform.device.entity;

public class SleepRecord$SleepRecordHourItem {
    private byte quarterHour1;
    private byte quarterHour2;
    private byte quarterHour3;
    private byte quarterHour4;

    public final byte getQuarterHour1() {
        return quarterHour1;
    }

    public final void setQuarterHour1(byte quarterHour1) {
        this.quarterHour1 = quarterHour1;
    }

    public final byte getQuarterHour2() {
        return quarterHour2;
    }

    public final void setQuarterHour2(byte quarterHour2) {
        this.quarterHour2 = quarterHour2;
    }

    public final byte getQuarterHour3() {
        return quarterHour3;
    }

    public final void setQuarterHour3(byte quarterHour3) {
        this.quarterHour3 = quarterHour3;
    }

    public final byte getQuarterHour4() {
        return quarterHour4;
    }

    public final void setQuarterHour4(byte quarterHour4) {
        this.quarterHour4 = quarterHour4;
    }
}
