/*
 * Wraps the BLE SDK calls for pairing a device by UUID and reading its SIM information, with
 * results going to the callbacks the caller supplies. Both operations are static, and the lazily
 * created singleton holds no state.
 */
package com.fenvetix.platform.device.lvxin;

import bluetooth.le.lib.bean.DeviceInfo;
import bluetooth.le.lib.bean.SimInfo;

import com.fenvetix.platform.utils.ButtonUtil;
import com.zalrilix.sdk.api.BleServiceApi;

/**
 * 旅信Api的服务封装类
 * ClassName: TraveRelyBleService <br/>
 * Function: 旅信蓝牙服务接口封装<br/>
 */
public class TraveRelyBleService {

	private static final String tag = TraveRelyBleService.class.getSimpleName();
	
	private static TraveRelyBleService instance;
	
	public static TraveRelyBleService getInstance() {
		if(instance == null) {
			instance = new TraveRelyBleService();
		}
		return instance;
	}
	
	/**
	 * 连接蓝牙设备
	 * */
	public static void pairDevice(String uuid, BleServiceApi.BleCallback<DeviceInfo> callback) {
		BleServiceApi.pairByUUID(uuid, callback);
	}

	/**
	 * 获取SIM卡信息
	 * */
	public static void readSimCard(String uuid, BleServiceApi.BleCallback<SimInfo> callback) {
		// The read is skipped when ButtonUtil.isFastClick(500) returns true, and in that case the
		// caller's callback is never invoked.
		if(!ButtonUtil.isFastClick(500)) {
			BleServiceApi.readSimInfo(uuid, callback);
		}
	}
}
