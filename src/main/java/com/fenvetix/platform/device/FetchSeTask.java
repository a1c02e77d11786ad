/*
 * Reads the SE id from SimCardManager, stores it on manager.connectedDevice and reports it,
 * sending FETCH_SE_SUCCESS or FETCH_SE_FAIL as an action. connectState is STATE_FETCH_SE while
 * this runs. Whatever the outcome, it then becomes CONNECTED or NONE according to isDeviceReady().
 */
package com.fenvetix.platform.device;

class FetchSeTask extends ExecutorTask<String> {

	private final DeviceManger manager;
	FetchSeTask(DeviceManger manager, ExecutingHandler handler) {
		super(handler);
		this.manager = manager;
	}

	@Override
	public void run() {
		try {
			this.manager.connectState = DeviceManger.DeviceConnectState.STATE_FETCH_SE;
			String seid = SimCardManager.getInstance().getSeId();
			// A null connectedDevice throws here and takes the failure path.
			this.manager.connectedDevice.setSeid(seid);
			DeviceManger.sendAction("com.fenvetix.cardwath.apduexecutor.action.FETCH_SE_SUCCESS");
			notifySuccess(this.manager.connectedDevice, seid);
		} catch (Exception e) {
			e.printStackTrace();
			DeviceManger.sendAction("com.fenvetix.cardwath.apduexecutor.action.FETCH_SE_FAIL");
			notifyFailure(e);
		} finally {
			if (this.manager.isDeviceReady()) {
				this.manager.connectState = DeviceManger.DeviceConnectState.STATE_CONNECTED;
			} else {
				this.manager.connectState = DeviceManger.DeviceConnectState.STATE_NONE;
			}
			System.gc();
		}
	}
}
