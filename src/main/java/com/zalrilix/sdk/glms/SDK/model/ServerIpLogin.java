/*
 * Holds a countryid and serverip pair and copies it to and from Android database rows.
 * getContentValues builds the column map for an insert or update, and setCursorValue reads the
 * same two column names back from a Cursor row, so both must match the table's columns.
 */
package com.zalrilix.sdk.glms.SDK.model;

import android.content.ContentValues;
import android.database.Cursor;

public class ServerIpLogin {
    private String countryid;
    private String serverip;

    @Override
    public String toString() {
        return "ServerIpLogin{" +
                "countryid='" + countryid + '\'' +
                ", serverip='" + serverip + '\'' +
                '}';
    }

    public void setCountryid(String countryid) {
        this.countryid = countryid;
    }

    public void setServerip(String serverip) {
        this.serverip = serverip;
    }

    public String getCountryid() {
        return countryid;
    }

    public String getServerip() {
        return serverip;
    }

    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("countryid", countryid);
        values.put("serverip", serverip);
        return values;
    }

    /**
     * The cursor must already be positioned on a row, and getColumnIndex returns -1 when a column
     * of that name is absent.
     */
    public void setCursorValue(Cursor cursor) {
        countryid = cursor.getString(cursor.getColumnIndex("countryid"));
        serverip = cursor.getString(cursor.getColumnIndex("serverip"));
    }
}
