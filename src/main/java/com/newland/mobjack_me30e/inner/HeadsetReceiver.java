/*
 * Aborts MEDIA_BUTTON broadcasts and turns HEADSET_PLUG broadcasts into session calls. Unplugging
 * resets the swipe and plugging notifies detection.
 */
package com.newland.mobjack_me30e.inner;

import com.newland.mobjack.inner.HeadsetMonitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class HeadsetReceiver extends BroadcastReceiver {
	final CSwiperReader owner;

	HeadsetReceiver(CSwiperReader owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equalsIgnoreCase("android.intent.action.MEDIA_BUTTON"))
			abortBroadcast();
		if (intent.getAction().equalsIgnoreCase("android.intent.action.HEADSET_PLUG")) {
			boolean plugged = HeadsetMonitor.isHeadsetConnected(intent);
			// Acts only when the plug state changes from the owner's last known value, so repeated
			// broadcasts with the same state do nothing.
			if ((owner.headsetPlugged) && (!plugged)) {
				owner.headsetPlugged = false;
				owner.session.resetSwipe();
			} else if ((!owner.headsetPlugged) && (plugged)) {
				owner.headsetPlugged = true;
				owner.session.notifyDetected();
			}
		}

	}
}
