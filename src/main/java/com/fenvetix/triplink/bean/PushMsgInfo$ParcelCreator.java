/*
 * Rebuilds PushMsgInfo objects from a Parcel by reading the fields in the order writeToParcel
 * wrote them, and supplies typed arrays for the Parcelable framework.
 */
package com.fenvetix.triplink.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class PushMsgInfo$ParcelCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel source) {
		return readFromParcel(source);
	}

	@Override
	public final Object[] newArray(int size) {
		return createArray(size);
	}

	/**
	 * Sets the package-visible fields directly instead of going through the setters.
	 */
	private static PushMsgInfo readFromParcel(Parcel source) {
		PushMsgInfo info = new PushMsgInfo();
		info.title = source.readString();
		info.content = source.readString();
		info.time = source.readString();
		info.type = source.readInt();
		info.url = source.readString();
		return info;
	}

	private static PushMsgInfo[] createArray(int size) {
		return new PushMsgInfo[size];
	}
}
