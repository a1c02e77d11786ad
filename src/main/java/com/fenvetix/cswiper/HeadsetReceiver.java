/*
 * Follows headset-plug broadcasts for the session. An unplug stops it, and each change in
 * connection is stored in headsetConnected, with plug and unplug callbacks sent only while the
 * session is ready.
 */
package com.fenvetix.cswiper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class HeadsetReceiver extends BroadcastReceiver {
	private CSwiperSession session;

	HeadsetReceiver(CSwiperSession session) {
		this.session = session;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("android.intent.action.HEADSET_PLUG")) {
			boolean isInserted = false;
			int state = intent.getExtras().getInt("state");
			int microphone = intent.getExtras().getInt("microphone");

			// State 0 is an unplug; stop runs whether or not the session is ready.
			if (state == 0) {
				if (this.session.ready) {
					this.session.listener.onDeviceUnplugged();
				}
				this.session.stop();
			}

			if ((state == 1) && (microphone == 1))
				isInserted = true;
			else {
				isInserted = false;
			}

			// Only a change is acted on, so repeated broadcasts for one state do nothing. A plug
			// without a microphone counts as disconnected.
			if (isInserted != this.session.headsetConnected) {
				if (isInserted) {
					if (this.session.ready)
						this.session.listener.onDevicePlugged();
				}

				this.session.headsetConnected = isInserted;
			}
		}
	}
}
