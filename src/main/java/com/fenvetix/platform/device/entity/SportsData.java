/*
 * Holds the step goal and sedentary-reminder settings and turns them into command bytes, JSON and
 * a Parcel. A value of -1 in sportGoal or sedentaryReminder means that setting is not set, which
 * the two is…Set checks test. The Parcel constructor reads the fields back in the same order
 * writeToParcel writes them.
 */
package com.fenvetix.platform.device.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenvetix.platform.device.ByteConvertUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SportsData implements Parcelable {

    /**
     * These fields are boxed, so the setters accept null. Every method that compares or writes
     * them unboxes them, which requires non-null values.
     */
    private Integer sportGoal = -1;
    private Byte sedentaryReminder = -1;
    private boolean openSedentaryReminder;

    @SuppressWarnings("unused")
    public SportsData() {
    }

    private SportsData(Parcel parcel) {
        this.sportGoal = parcel.readInt();
        this.sedentaryReminder = (Byte) parcel.readValue(Byte.class.getClassLoader());
        this.openSedentaryReminder = parcel.readByte() != 0;
    }

    public final void setSportGoal(Integer sportGoalValue) {
        this.sportGoal = sportGoalValue;
    }

    /**
     * The byte layout comes from ByteConvertUtils.intToBytes.
     */
    public final byte[] toSportGoalBytes() {

        return ByteConvertUtils.intToBytes(this.sportGoal);
    }

    public final Integer getSportGoal() {
        return this.sportGoal;
    }

    public final boolean isSportGoalSet() {

        return this.sportGoal >= 0;
    }

    public final boolean isSedentaryReminderSet() {

        return this.sedentaryReminder >= 0;
    }

    /**
     * Four-byte command: fixed bytes 0x00 0x17, then 0xFF when the reminder is on or 0 when it is
     * off, then the reminder value. If the reminder is unset, that last byte is -1 (0xFF).
     */
    public final byte[] toCommandBytes() {
        byte b;
        if (this.openSedentaryReminder) {
            b = -1;
        } else {
            b = 0;
        }

        return new byte[]{0x00, 0x17, b, this.sedentaryReminder};
    }

    public final Byte getSedentaryReminder() {
        return this.sedentaryReminder;
    }

    public final void setSedentaryReminder(Byte sedentaryReminderValue) {
        this.sedentaryReminder = sedentaryReminderValue;
    }

    public final boolean isOpenSedentaryReminder() {
        return this.openSedentaryReminder;
    }

    public final void setOpenSedentaryReminder(boolean openSedentaryReminderValue) {
        this.openSedentaryReminder = openSedentaryReminderValue;
    }

    public final JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("sportGoal", this.sportGoal);
        json.put("sedentaryReminder", this.sedentaryReminder);
        json.put("openSedentaryReminder", this.openSedentaryReminder);
        return json;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SportsData> CREATOR = new Creator<SportsData>() {
        @Override
        public SportsData createFromParcel(Parcel parcel) {
            return new SportsData(parcel);
        }

        @Override
        public SportsData[] newArray(int i) {
            return new SportsData[i];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeValue tags the Byte with its type so readValue in the Parcel constructor can
        // restore it; the order is goal, reminder, flag.
        parcel.writeInt(this.sportGoal);
        parcel.writeValue(this.sedentaryReminder);
        parcel.writeByte(this.openSedentaryReminder ? (byte) 1 : (byte) 0);
    }
}
