/*
 * Holds one lazily created media object for the whole process, built from the first context passed
 * in; later calls return that object and ignore their context.
 */
package com.zalrilix.sdk.nrs.media;

import android.content.Context;

import jni.media.HMedia;
import jni.media.RtcMediaJava;

public class MediaManager {

	private static HMedia media = null;
	public static int mode = 0;

	public static long timestamp = 0;

	public static HMedia getMedia(Context contesxt) {
		if (null == media) {
			media = new RtcMediaJava(contesxt);
		}
		return media;
	}
}
