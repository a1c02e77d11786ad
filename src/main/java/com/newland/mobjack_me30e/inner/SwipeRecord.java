/*
 * Holds one parsed swipe, filled field by field by the swipe handler and read through the getters,
 * including a masked card number for display.
 */
package com.newland.mobjack_me30e.inner;

final class SwipeRecord {
    private int errorCode;
    private String prefix;
    private String suffix;
    private int totalLength;
    private int size;
    private int expiry;
    private int checksum;
    private byte[] rawData;
    private String track1;
    private String track2;
    private String track3;
    private String holder;

    public SwipeRecord() {
    }

    /**
     * Only the size is reset; every other field keeps its value.
     */
    public final void reset() {
        size = 32;
    }

    public final void setErrorCode(int i) {
        errorCode = i;
    }

    public final void setTrack1(String str) {
        track1 = str;
    }

    public final void setRawData(byte[] bArr) {
        rawData = bArr;
    }

    public final String getTrack1() {
        return track1;
    }

    public final void setExpiry(int i) {
        expiry = i;
    }

    public final void setHolder(String str) {
        holder = str;
    }

    /**
     * A null rawData ends the loop at once, giving an empty string.
     */
    public final String getRawDataHex() {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; rawData != null && i < rawData.length; i++) {
            stringBuffer.append(String.format("", new Object[]{Byte.valueOf(rawData[i])}));
        }
        return stringBuffer.toString();
    }

    public final void setChecksum(int i) {
        checksum = i;
    }

    public final void setTrack3(String str) {
        track3 = str;
    }

    public final String getTrack2() {
        return track2;
    }

    public final void setTotalLength(int i) {
        totalLength = i;
    }

    public final void setPrefix(String str) {
        prefix = str;
    }

    public final int getErrorCode() {
        return errorCode;
    }

    public final void setSuffix(String str) {
        suffix = str;
    }

    public final int getExpiry() {
        return expiry;
    }

    public final int getChecksum() {
        return checksum;
    }

    public final String getHolder() {
        return holder;
    }

    public final String getTrack3() {
        return track3;
    }

    /**
     * Needs a prefix and a four-character suffix, otherwise it returns an empty string. The star
     * count is totalLength minus both parts, e.g. 16 - 6 - 4 gives six stars between the two
     * spaces. A negative count adds no stars.
     */
    public final String getMaskedNumber() {
        if (prefix == null || suffix == null || suffix.length() != 4) {
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(prefix);
        stringBuffer.append(" ");
        int length = (totalLength - prefix.length()) - suffix.length();
        for (int i = 0; i < length; i++) {
            stringBuffer.append("*");
        }
        stringBuffer.append(" ").append(suffix);
        return stringBuffer.toString();
    }
}
