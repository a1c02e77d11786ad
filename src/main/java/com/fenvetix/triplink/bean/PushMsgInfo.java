/*
 * Carries a push message's title, content, time, numeric type and url, and can be written into a
 * Parcel to pass between components. The fields are package-visible so PushMsgInfo$ParcelCreator
 * can fill them when reading back.
 */
package com.fenvetix.triplink.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PushMsgInfo implements Parcelable {

	String title;

	String content;

	String time;

	int type;

	String url;

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getContent() {
		return content;
	}

	public final void setContent(String content) {
		this.content = content;
	}

	public final String getTime() {
		return time;
	}

	public final void setTime(String time) {
		this.time = time;
	}

	public final int getType() {
		return type;
	}

	public final void setType(int type) {
		this.type = type;
	}

	public final String getUrl() {
		return url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	@Override
	public int describeContents() {
		// Returns 0 because none of the fields is a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order (title, content, time, type, url) must match the read order in
		// PushMsgInfo$ParcelCreator, because a Parcel is read back by position.
		dest.writeString(title);
		dest.writeString(content);
		dest.writeString(time);
		dest.writeInt(type);
		dest.writeString(url);
	}

	/**
	 * Parcelable requires a public static field named CREATOR; the framework uses it to rebuild
	 * instances.
	 */
	public static final Parcelable.Creator<PushMsgInfo> CREATOR = new PushMsgInfo$ParcelCreator();
}
