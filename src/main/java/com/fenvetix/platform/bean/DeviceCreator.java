/*
 * Rebuilds Device objects from a Parcel for Device.CREATOR by delegating all field reading to
 * Device's Parcel constructor.
 */
package com.fenvetix.platform.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class DeviceCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel in) {
		// Uses the protected Device(Parcel) constructor, which this class can reach because it is
		// in the same package.
		return new Device(in);
	}

	@Override
	public final Object[] newArray(int size) {
		return new Device[size];
	}
}
