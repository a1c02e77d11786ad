/*
 * Unregisters the controller's OTA receiver and reports true. Any exception is printed and
 * reported as a failure.
 */
package com.fenvetix.platform.device;

class ResetTask extends ExecutorTask<Boolean> {

	private final DeviceManger manager;
	ResetTask(DeviceManger manager, ExecutingHandler handler) {
		super(handler);
		this.manager = manager;
	}

	@Override
	public void run() {
		try {
			this.manager.swiperManager.getController().unregisterOtaReceiver();
			notifySuccess(this.manager.connectedDevice, true);
		} catch (Exception e) {
			e.printStackTrace();
			notifyFailure(e);
		}
	}
}
