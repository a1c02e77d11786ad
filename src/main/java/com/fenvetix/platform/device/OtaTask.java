package com.fenvetix.platform.device;

import android.os.PowerManager;

import com.fenvetix.cswiper6.bluetooth.CSwiperController;
import com.fenvetix.platform.bean.Device;

/**
 * Starts an OTA upgrade on the connected device. The upgrade result arrives later through
 * OtaListener, not from run().
 */
class OtaTask extends ExecutorTask<Integer> {

	final Device device;
	private final String packageVersion;
	private final String packageName;
	final DeviceManger manager;

	OtaTask(DeviceManger manager, ExecutingHandler handler, String packageName, String packageVersion, Device device) {
		super(handler);
		this.manager = manager;
		this.packageName = packageName;
		this.packageVersion = packageVersion;
		this.device = device;
	}

	@Override
	public void run() {
		//升级期间保持唤醒，由监听器在结束时释放
		PowerManager.WakeLock wakeLock = DeviceManger.newWakeLock();
		// The lock is held past the end of run(). Only OtaListener releases it, on error or
		// success.
		wakeLock.acquire();

		// STATE_OTA stays in effect until the listener resets it.
		this.manager.connectState = DeviceManger.DeviceConnectState.STATE_OTA;
		final CSwiperController controller = this.manager.swiperManager.getController();
		controller.startOta(this.packageName, this.packageVersion, new OtaListener(this, wakeLock));
	}
}
