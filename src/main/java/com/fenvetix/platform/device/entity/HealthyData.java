/*
 * Holds a user's height, weight and sex as single bytes and moves them between the device
 * library's PersonalParams, JSON and a Parcel. Height and weight are read back unsigned with &
 * 0xFF, so values 0..255 survive byte storage. Sex is passed through as a signed byte.
 */
package com.fenvetix.platform.device.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.newland.mtype.module.common.tlvmsgmanage.PersonalParams;

import org.json.JSONException;
import org.json.JSONObject;

public class HealthyData implements Parcelable {
    private byte height;
    private byte weight;
    private byte sex;
    public final void setHeight(byte height) {
        this.height = height;
    }
    public final void setWeight(byte weight) {
        this.weight = weight;
    }
    public final void setSex(byte sex) {
        this.sex = sex;
    }
    @SuppressWarnings("unused")
    public HealthyData() {}
    /**
     * Values are held in a byte: height 180 is stored as -76 and read back as 180 (unsigned).
     */
    public HealthyData(PersonalParams personalParams){
        // The casts keep only the low 8 bits, so a height of 300 would be stored as 44.
        this.sex = (byte)personalParams.getSex();
        this.height = (byte)personalParams.getHeight();
        this.weight = (byte)personalParams.getWeight();
    }

    public final JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // Masking turns the stored signed byte back into 0..255 before it reaches JSON or
        // PersonalParams.
        json.put("height", this.height & 0xFF);
        json.put("weight", this.weight & 0xFF);
        json.put("sex", this.sex);
        return json;
    }

    public final PersonalParams toPersonalParams(){
        PersonalParams personalParams = new PersonalParams();
        personalParams.setSex(sex);
        personalParams.setHeight(height & 0xFF);
        personalParams.setWeight(weight & 0xFF);
        return personalParams;
    }

    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Write order must match the read order in the Parcel constructor: height, weight, sex.
        parcel.writeByte(this.height);
        parcel.writeByte(this.weight);
        parcel.writeByte(this.sex);
    }
    private HealthyData(Parcel parcel) {
        this.height = parcel.readByte();
        this.weight = parcel.readByte();
        this.sex = parcel.readByte();
    }
    public static final Creator<HealthyData> CREATOR = new Creator<HealthyData>() {
        @Override
        public HealthyData createFromParcel(Parcel parcel) {
            return new HealthyData(parcel);
        }

        @Override
        public HealthyData[] newArray(int size) {
            return new HealthyData[size];
        }
    };
}
