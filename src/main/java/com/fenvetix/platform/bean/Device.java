/*
 * Holds one paired device record with owner, identifiers, versions, flags and subscriber fields.
 * It is loaded from a database row, saved through DeviceDao, passed between components as a
 * Parcelable and exported as JSON. Parcel writing and reading must follow the same field order.
 */
package com.fenvetix.platform.bean;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fenvetix.platform.dao.DeviceDao;

import org.json.JSONException;
import org.json.JSONObject;

public class Device implements Parcelable {

	private String userId;
	private String name;
	private String address;
	private String sn = "";
	private String seid;
	private String ksn;
	private String syncTime;
	private String bindFlag;
	/**
	 * Stored as an int so it maps to the database column and the parcel; only the value 1 counts
	 * as authorized.
	 */
	private int isAuthoritied;
	private String firmwareVersion = "";
	private String extra0 = "";
	private String extra1 = "";
	private String extra2 = "";
	private String extra3 = "";
	private String extra4 = "";
	private String profileVer;
	private String deviceVersion;
	private String typeCode = "";
	private String organization = "";
	private String imsi = "";
	private String smsp = "";
	private String msisdn = "";

	/**
	 * Android looks up this static field to rebuild a Device from a Parcel; DeviceCreator passes
	 * the parcel to the protected Parcel constructor.
	 */
	public static final Parcelable.Creator<Device> CREATOR = new DeviceCreator();

	/**
	 * A new device starts with an empty seid and bindFlag "0"; the other unset strings stay null,
	 * so isValid() is false until name, address and userId are set.
	 */
	public Device() {
		seid = "";
		bindFlag = "0";
	}

	/**
	 * Reads the cursor's current row by column name. seid is always reset to "" and never read
	 * from the row, and extra0 to extra4 keep their "" defaults.
	 */
	public Device(Cursor cursor) {
		this.sn = cursor.getString(cursor.getColumnIndex("sn"));
		this.seid = "";
		this.name = cursor.getString(cursor.getColumnIndex("name"));
		this.address = cursor.getString(cursor.getColumnIndex("address"));
		this.userId = cursor.getString(cursor.getColumnIndex("userId"));
		this.syncTime = cursor.getString(cursor.getColumnIndex("syncTime"));
		this.ksn = cursor.getString(cursor.getColumnIndex("ksn"));
		this.typeCode = cursor.getString(cursor.getColumnIndex("typeCode"));
		this.organization = cursor.getString(cursor
				.getColumnIndex("organization"));
		this.isAuthoritied = cursor.getInt(cursor
				.getColumnIndex("isAuthoritied"));
		this.bindFlag = cursor.getString(cursor.getColumnIndex("bindFlag"));
		this.firmwareVersion = cursor.getString(cursor
				.getColumnIndex("firmwareVersion"));
		this.profileVer = cursor.getString(cursor.getColumnIndex("profileVer"));
		this.imsi = cursor.getString(cursor.getColumnIndex("imsi"));
		this.smsp = cursor.getString(cursor.getColumnIndex("smsp"));
		this.msisdn = cursor.getString(cursor.getColumnIndex("msisdn"));
		this.deviceVersion = cursor.getString(cursor
				.getColumnIndex("deviceVersion"));
	}

	/**
	 * Reads values in exactly the order writeToParcel writes them, starting with seid. Any change
	 * to one method must be made in the other, or fields are shifted into the wrong members.
	 */
	protected Device(Parcel in) {
		seid = in.readString();
		sn = in.readString();
		address = in.readString();
		name = in.readString();
		userId = in.readString();
		syncTime = in.readString();
		ksn = in.readString();
		isAuthoritied = in.readInt();
		bindFlag = in.readString();
		typeCode = in.readString();
		organization = in.readString();
		profileVer = in.readString();
		imsi = in.readString();
		smsp = in.readString();
		msisdn = in.readString();
		deviceVersion = in.readString();
		firmwareVersion = in.readString();
	}

	public final String getKsn() {
		return ksn;
	}

	public final void setKsn(String ksn) {
		this.ksn = ksn;
	}

	/**
	 * Any stored value other than 1, including the default 0, reads as not authorized.
	 */
	public final boolean isAuthoritied() {
		return isAuthoritied == 1;
	}

	/**
	 * Only sets the in-memory flag; it is persisted only when save() is called afterwards.
	 */
	public final void markAuthoritied() {
		isAuthoritied = 1;
	}

	public final String getSyncTime() {
		return syncTime;
	}

	public final String getUserId() {
		return this.userId;
	}

	public final void setUserId(String userId) {
		this.userId = userId;
	}

	public final String getSeid() {
		return seid;
	}

	public final void setSeid(String seid) {
		this.seid = seid;

	}

	public final String getSn() {
		return sn;
	}

	public final void setSn(String sn) {
		this.sn = sn;
	}

	public final String getDeviceVersion() {
		return deviceVersion;
	}

	public final void setDeviceVersion(String deviceVersion) {
		this.deviceVersion = deviceVersion;
	}

	public final String getAddress() {
		return address;
	}

	public final void setAddress(String address) {
		this.address = address;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getProfileVer() {
		return profileVer;
	}

	public final void setProfileVer(String profileVer) {
		this.profileVer = profileVer;
	}

	public final String getFirmwareVersion() {
		return firmwareVersion;
	}

	public final void setFirmwareVersion(String firmwareVer) {
		firmwareVersion = firmwareVer;
	}

	public final String getBindFlag() {
		return bindFlag;
	}

	public final void setBindFlag(String bindFlag) {
		this.bindFlag = bindFlag;
	}

	public final String getOrganization() {
		return organization;
	}

	public final void setOrganization(String organization) {
		this.organization = organization;
	}

	public final String getTypeCode() {
		return typeCode;
	}

	public final void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public final String getImsi() {
		return imsi;
	}

	public final void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public final String getSmsp() {
		return smsp;
	}

	public final void setSmsp(String smsp) {
		this.smsp = smsp;
	}

	public final String getMsisdn() {
		return msisdn;
	}

	public final void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}

	/**
	 * Checks only that name, address and userId are non-null; empty strings still pass.
	 */
	public synchronized final boolean isValid() {
		return name != null && address != null && userId != null;
	}

	/**
	 * Synchronized on this device, as is isValid(), so the two do not run at the same time on one
	 * object.
	 */
	public synchronized final void save() {
		DeviceDao.getInstance().save(this);
	}

	/**
	 * isAuthoritied is written as the raw int rather than a boolean. extra0 to extra4 are not
	 * exported, and fields that are null are left out of the object.
	 */
	public final JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("name", this.name);
			json.put("address", this.address);
			json.put("sn", this.sn);
			json.put("seid", this.seid);
			json.put("userId", this.userId);
			json.put("syncTime", this.syncTime);
			json.put("ksn", this.ksn);
			json.put("isAuthoritied", this.isAuthoritied);
			json.put("bindFlag", this.bindFlag);
			json.put("typeCode", this.typeCode);
			json.put("organization", this.organization);
			json.put("profileVer", this.profileVer);
			json.put("firmwareVersion", this.firmwareVersion);
			json.put("imsi", this.imsi);
			json.put("msisdn", this.msisdn);
			json.put("smsp", this.smsp);
			json.put("deviceVersion", this.deviceVersion);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public String toString() {
		return toJson().toString();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Device
				&& TextUtils.equals(((Device) o).getAddress(), address);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(seid);

		dest.writeString(sn);
		dest.writeString(address);
		dest.writeString(name);
		dest.writeString(userId);
		dest.writeString(syncTime);
		dest.writeString(ksn);
		dest.writeInt(isAuthoritied);
		dest.writeString(bindFlag);
		dest.writeString(typeCode);
		dest.writeString(organization);
		dest.writeString(profileVer);
		dest.writeString(imsi);
		dest.writeString(smsp);
		dest.writeString(msisdn);
		dest.writeString(deviceVersion);
		dest.writeString(firmwareVersion);
	}
}
