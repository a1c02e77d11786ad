/*
 * Passes OTA callbacks from the controller to its OtaTask. Progress is forwarded, while error or
 * success resets connectState to STATE_NONE, reports the outcome and releases the wake lock taken
 * for the upgrade.
 */
package com.fenvetix.platform.device;

import android.os.PowerManager;

import com.fenvetix.cswiper6.bluetooth.CSwiperController;

class OtaListener implements CSwiperController.UpdateInOTAListener {

	private final OtaTask task;

	private final PowerManager.WakeLock wakeLock;

	OtaListener(OtaTask task, PowerManager.WakeLock wakeLock) {
		this.task = task;
		this.wakeLock = wakeLock;
	}

	@Override
	public final void onProgress(int totalLength, int currentLength, int progress) {
		// The arguments are reordered from the callback's: progress first, then current length,
		// then total length.
		task.notifyProgress(progress, currentLength, totalLength);
	}

	@Override
	public final void onError(int errorCode) {
		task.manager.connectState = DeviceManger.DeviceConnectState.STATE_NONE;
		task.notifyFailure(new IllegalStateException(String.format("错误码%d", errorCode)));
		// isHeld() is checked first because releasing a wake lock that is not held throws.
		if(wakeLock.isHeld()) wakeLock.release();
	}

	@Override
	public final void onSuccess() {
		task.manager.connectState = DeviceManger.DeviceConnectState.STATE_NONE;
		// Success reports 100 with the task's device, not manager.connectedDevice.
		task.notifySuccess(task.device, 100);
		if(wakeLock.isHeld()) wakeLock.release();
	}
}
