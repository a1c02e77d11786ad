package com.newland.mobjack_me30e.inner;

import com.fenvetix.cswiper6.CSwiperController;

/**
 * Sets the state to waiting-for-device and notifies listener.onWaitingForDevice(), but only when a listener exists.
 */
class WaitingForDeviceRunnable
		implements Runnable {
	final CSwiperReader owner;

	WaitingForDeviceRunnable(CSwiperReader owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (this.owner.listener != null) {
			this.owner.state = CSwiperController.CSwiperControllerState.STATE_WAITING_FOR_DEVICE;
			this.owner.listener.onWaitingForDevice();
		}
	}
}
