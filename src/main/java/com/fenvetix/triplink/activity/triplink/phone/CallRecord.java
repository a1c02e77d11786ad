/*
 * Serializable value object for one phone call, with one field per column the call-record DAO
 * stores plus a display-only contact name. Identity rests on recordId alone: equals and hashCode
 * use nothing else, so recordId must be set before a record is compared, hashed or put in a set or
 * map.
 */
package com.fenvetix.triplink.activity.triplink.phone;

import java.io.Serializable;

public class CallRecord implements Serializable {

    private String recordId; //记录ID，必须唯一

    private String showRecordId; //显示次数的记录，显示在通电记录列表

    private String mobile;

    private int callTag;

    private boolean isThroughState = false;

    /**
     * Call start in epoch milliseconds; the DAO derives recordId, callDate and a new group's
     * showRecordId from it, and sorts and trims rows by it.
     */
    private long callInTime;

    private long holdOnTime;

    private String callDate; //通话日期：yyyy/MM/dd

    /**
     * Set on the newest saved record; saving the next record clears it on this one.
     */
    private boolean isLastRecord;

    /**
     * Position in a run of calls to the same number on the same day: 1 for the first, the previous
     * value plus one after that, so the third such call holds 3.
     */
    private int continueCallTimes;

    /**
     * True only on the newest call of its group, which is the row the list shows.
     */
    private boolean isShow;

    /**
     * Not stored; filled on each read from the phone book, or with the number when no name is
     * found.
     */
    private String contactName;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CallRecord that = (CallRecord) o;

        // Throws NullPointerException when this record's recordId is null.
        return recordId.equals(that.recordId);

    }

    @Override
    public int hashCode() {
        return recordId.hashCode();
    }

    public final String getRecordId() {
        return recordId;
    }

    public final void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public final String getShowRecordId() {
        return showRecordId;
    }

    public final void setShowRecordId(String showRecordId) {
        this.showRecordId = showRecordId;
    }

    public final String getMobile() {
        return mobile;
    }

    public final void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public final int getCallTag() {
        return callTag;
    }

    public final void setCallTag(int callTag) {
        this.callTag = callTag;
    }

    public final boolean isThroughState() {
        return isThroughState;
    }

    public final void setThroughState(boolean isThroughState) {
        this.isThroughState = isThroughState;
    }

    public final long getCallInTime() {
        return callInTime;
    }

    public final void setCallInTime(long callInTime) {
        this.callInTime = callInTime;
    }

    public final long getHoldOnTime() {
        return holdOnTime;
    }

    public final void setHoldOnTime(long holdOnTime) {
        this.holdOnTime = holdOnTime;
    }

    public final String getCallDate() {
        return callDate;
    }

    public final void setCallDate(String callDate) {
        this.callDate = callDate;
    }

    public final boolean isLastRecord() {
        return isLastRecord;
    }

    public final void setLastRecord(boolean isLastRecord) {
        this.isLastRecord = isLastRecord;
    }

    public final int getContinueCallTimes() {
        return continueCallTimes;
    }

    public final void setContinueCallTimes(int continueCallTimes) {
        this.continueCallTimes = continueCallTimes;
    }

    public final boolean isShow() {
        return isShow;
    }

    public final void setShow(boolean isShow) {
        this.isShow = isShow;
    }

    public final String getContactName() {
        return contactName;
    }

    public final void setContactName(String contactName) {
        this.contactName = contactName;
    }
}
