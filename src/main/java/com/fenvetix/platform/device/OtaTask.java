package com.fenvetix.platform.device;

import android.os.PowerManager;

import com.fenvetix.cswiper6.bluetooth.CSwiperController;
import com.fenvetix.platform.bean.Device;

/**
 * Starts an OTA upgrade on the connected device. The upgrade result arrives later through
 * OtaListener; only a start that throws is reported from run().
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
		//升级期间保持唤醒，由监听器在结束时释放（启动失败时在此释放）
		PowerManager.WakeLock wakeLock = DeviceManger.newWakeLock();
		// The lock is held past the end of run(). OtaListener releases it, on error or success;
		// run() releases it only when the start throws.
		wakeLock.acquire();

		// STATE_OTA stays in effect until the listener resets it, or a start that throws does.
		this.manager.connectState = DeviceManger.DeviceConnectState.STATE_OTA;
		try {
			final CSwiperController controller = this.manager.swiperManager.getController();
			controller.startOta(this.packageName, this.packageVersion, new OtaListener(this, wakeLock));
		} catch (Exception e) {
			e.printStackTrace();
			this.manager.connectState = DeviceManger.DeviceConnectState.STATE_NONE;
			notifyFailure(e);
			if(wakeLock.isHeld()) wakeLock.release();
		}
	}
}
