/*
 * Runs a device connect on the shared DeviceManger, writing each phase into manager.connectState
 * and filling manager.connectedDevice with values read from the controller. The passed Device
 * becomes connectedDevice before authorisation, so the later steps write onto that same object.
 * Authorisation progress goes out as broadcasts carrying the device, while the connect result goes
 * through notifySuccess or notifyFailure. After success, the greeting, health sync and travel sync
 * run; a failure there only sends a FETCH_CARDINFO_FAIL action, and connectState is then set by
 * isDeviceReady().
 */
package com.fenvetix.platform.device;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fenvetix.cswiper6.bluetooth.CSwiperController;
import com.fenvetix.library.exception.BaseException;
import com.fenvetix.library.util.LogUtil;
import com.fenvetix.library.util.StringUtil;
import com.fenvetix.platform.R;
import com.fenvetix.platform.bean.Device;
import com.fenvetix.platform.bean.User;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.common.LinkStatusManager;
import com.fenvetix.platform.config.Config;
import com.fenvetix.platform.device.entity.HealthyData;
import com.newland.mtype.module.common.iccard.ICCardSlot;
import com.newland.mtype.tlv.SimpleTLVPackage;

import java.io.UnsupportedEncodingException;
import java.util.Date;

/**
 * Connect sequence: IC slot power call, authorisation, device info, firmware version, then the
 * extra sync steps. A failure in authorisation, device info or the firmware version stops the
 * sequence before success is reported; a device info or firmware version failure is reported to
 * the caller.
 */
class ConnectTask extends ExecutorTask {

	final Device device;
	final Context context;
	final DeviceManger manager;

	ConnectTask(DeviceManger manager, ExecutingHandler handler, Device device, Context context) {
		super(handler);
		this.device = device;
		this.context = context;
		this.manager = manager;
	}

	/**
	 * 加载设备信息
	 */
	private void loadDeviceInfo() {
		// If getDeviceInfo2() or a later step here throws, run() returns without resetting this
		// state, so STATE_FETCH_KSN stays set.
		this.manager.connectState = DeviceManger.DeviceConnectState.STATE_FETCH_KSN;
		com.newland.me.module.security.GetDeviceInfo deviceInfo = this.manager.swiperManager.getController().getDeviceInfo2();
		String appVersion = deviceInfo.getAppVersion();
		// readProfileVersion returns "" when the bytes are null or cannot be decoded, so the
		// profile version set here is never null.
		String profile = readProfileVersion(deviceInfo);
		this.manager.connectedDevice.setProfileVer(profile);
		this.manager.connectedDevice.setDeviceVersion(appVersion);
		String sn = deviceInfo.getFenvetixSn();
		byte[] customerBytes = deviceInfo.getManufacturerUserDefined();

		// The TLV tags 0x01 and 0x02 are read only when user-defined bytes exist. An absent tag
		// sets that value to null.
		if(customerBytes != null) {
			SimpleTLVPackage tlv = new SimpleTLVPackage();
			tlv.unpack(customerBytes);
			byte[] typeBytes = tlv.getValue(0x01);
			byte[] orgBytes = tlv.getValue(0x02);
			// Tag values are decoded with the platform default charset, while the profile version
			// is read as UTF-8.
			String type = typeBytes == null ? null : new String(typeBytes);
			String organization = orgBytes == null ? null : new String(orgBytes);
			this.manager.connectedDevice.setTypeCode(type);
			this.manager.connectedDevice.setOrganization(organization);
		}

		String ksn = deviceInfo.getKsn();
		this.manager.connectedDevice.setKsn(ksn);
		this.manager.connectedDevice.setSn(sn);

		// Requires a logged-in user. A null user throws, and run() then aborts the connect and
		// reports the failure.
		String userId = ApplicationEx.getInstance().getUserInfo().getUserId();
		this.manager.connectedDevice.setUserId(userId);
		LogUtil.logMessage("Link Trace >>> + xju");
	}

	/**
	 * 设置商户名称
	 */
	private void sendGreeting() {
		try {
			// A failure here is printed and swallowed, so a merchant name error never stops
			// syncHealthyData() or the travel sync.
			this.manager.swiperManager.getController().setMerchantName("示例商户");
			LogUtil.logMessage("Link Trace >>> + xju");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 同步设备时间，并将用户身高、体重、性别写入设备
	 */
	private void syncHealthyData() {
		CSwiperController controller = this.manager.swiperManager.getController();
		// The date is set before the blank check below, so the device clock is synced even when no
		// personal params are sent.
		controller.setDeviceDate2(new Date());
		User user = ApplicationEx.getInstance().getUserInfo();

		HealthyData d = new HealthyData();
		// Height and weight are not sent when either is blank. A blank sex becomes -1, which
		// setPersonalParams leaves out.
		if (StringUtil.isBlank(user.getHeight()) || StringUtil.isBlank(user.getWeight())) return ;
		// The values are parsed as doubles and then truncated, so "172.9" gives 172. A non-numeric
		// value throws NumberFormatException, which run() turns into FETCH_CARDINFO_FAIL, and
		// startTravelSync() is skipped.
		int height = (int) Double.parseDouble(user.getHeight());
		int weight = (int) Double.parseDouble(user.getWeight());
		int gender = StringUtil.isBlank(user.getSex()) ? -1 : Integer.parseInt(user.getSex());
		d.setHeight((byte) height);
		d.setWeight((byte) weight);
		d.setSex((byte) gender);

		controller.setPersonalParams(d.toPersonalParams());
		LogUtil.logMessage("Link Trace >>> + xju");
	}

	@Override
	public void run() {
		//尝试激活IC卡槽
		try { powerOnIcSlot(); } catch (Exception e) {
			e.printStackTrace();
			LogUtil.logMessage("DeviceManager");
		}
		// This is set before checkAuthority(), so the broadcasts and later steps use this device.
		// It stays set even when authorisation fails.
		this.manager.connectedDevice = device;

		try {
			// Authorisation runs only when the IMSI or the KSN is empty. A device that has both
			// skips it, including its success broadcast.
			if (TextUtils.isEmpty(device.getImsi()) || TextUtils.isEmpty(device.getKsn())) checkAuthority();
		} catch (Exception e) {
			LogUtil.logMessage("Link Trace >>> + xju");
			// Only a BaseException whose message equals the plat_link_018 string, which
			// checkAuthority throws on a failed bind, causes a disconnect. Any other error ends
			// run() without calling notifyFailure.
			if (e instanceof BaseException) {
				String message = e.getMessage();
				if (StringUtil.isValid(message) && message.equals(context.getResources().getString(R.string.plat_link_018)) ){
					//授权失败时断开连接
					this.manager.disconnectAndResetLink();
				}
			}
			e.getMessage();
			LogUtil.logEmpty();
			return ;
		}

		// Stops the sequence if connectedDevice has been cleared since it was set above.
		if (this.manager.connectedDevice == null) return;
		try { loadDeviceInfo(); } catch (Exception e) {
			new StringBuilder("DeviceManager Connect Device :获取设备信息异常 err: ")
					.append(e.getMessage());
			LogUtil.logMessage("Link Trace >>> + xju");
			e.getMessage();
			LogUtil.logEmpty();
			notifyFailure(e);
			return ;
		}
		try {
			// The firmware version is stored in manager.userId as well as on the device.
			this.manager.userId = this.manager.swiperManager.getController().getFirmwareVersion2();
			this.manager.connectedDevice.setFirmwareVersion(this.manager.userId);
			this.manager.connectState = DeviceManger.DeviceConnectState.STATE_CONNECTED;
			// The state and broadcasts are updated before notifySuccess, so a caller that reacts
			// to success already sees STATE_CONNECTED.
			DeviceManger.sendAction("com.fenvetix.cardwath.apduexecutor.action.auto_connected");
			LinkStatusManager.getInstance().setStatus(LinkStatusManager.LINK_STATUS.CONNECTED);
			//通知设备连接成功
			notifySuccess(this.manager.connectedDevice, null);
			LogUtil.logMessage("Link Trace >>> + xju");
		} catch (Exception e) {
			LogUtil.logMessage("Link Trace >>> + xju");
			e.getMessage();
			LogUtil.logEmpty();
			notifyFailure(e);
			return ;
		}
		// These steps run only after success was reported, so a failure here cannot change the
		// connect result.
		try {
			sendGreeting();
			syncHealthyData();
			this.manager.connectState = DeviceManger.DeviceConnectState.STATE_FETCH_CARDINFO;
			this.manager.startTravelSync();
		} catch (Exception e) {
			e.printStackTrace();
			DeviceManger.sendAction("com.fenvetix.cardwath.apduexecutor.action.FETCH_CARDINFO_FAIL");
		} finally {
			// Runs after either branch and replaces STATE_FETCH_CARDINFO with CONNECTED or NONE,
			// depending on isDeviceReady().
			if (this.manager.isDeviceReady()) {
				this.manager.connectState = DeviceManger.DeviceConnectState.STATE_CONNECTED;
			} else {
				this.manager.connectState = DeviceManger.DeviceConnectState.STATE_NONE;
			}
			System.gc();
			if (this.manager.connectedDevice != null && Config.isDebug()) {
				String.format("connectedDevice is %s", this.manager.connectedDevice.toString());
				LogUtil.logMessage(DeviceManger.logTag);
			}
		}
	}

	/**
	 * 新大陆IC卡槽上电
	 */
	private void powerOnIcSlot() {
		LogUtil.logMessage("Link Trace >>> + xju");
		this.manager.swiperManager.getController().powerOnIcCard(ICCardSlot.IC1);
	}

	/**
	 * Broadcasts the action through the application context, with the device under the extra key
	 * "device".
	 */
	private static void broadcastDevice(String action, Device device) {
		Intent it = new Intent(action);
		it.putExtra("device", device);
		ApplicationEx.getInstance().sendBroadcast(it);
	}

	private static String readProfileVersion(com.newland.me.module.security.GetDeviceInfo deviceInfo) {
		byte[] bytes = deviceInfo.getProfileVersion();
		String version;
		if (bytes == null) {
			version = "";
		} else {
			try {
				version = new String(bytes, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				version = "";
			}
		}
		return version;
	}

	/**
	 * 设备授权
	 */
	private void checkAuthority() throws BaseException {
		// A device that is already authorised skips the bind and only sends the success broadcast.
		if (!device.isAuthoritied()) {
			this.manager.connectState = DeviceManger.DeviceConnectState.STATE_AUTHORITY;
			broadcastDevice("com.fenvetix.cardwath.apduexecutor.action.waiting_authority", device);
			boolean result = this.manager.swiperManager.getController().bindDevice("11111111111111111111111111111111".getBytes());
			// A false result sends authority_fail and throws with plat_link_018, which run()
			// matches to disconnect. On success the device is marked, so a later connect skips the
			// bind.
			if (!result) {
				LogUtil.logMessage("Link Trace >>> + xju");
				broadcastDevice("com.fenvetix.cardwath.apduexecutor.action.authority_fail", device);
				throw new BaseException(context.getResources().getString(R.string.plat_link_018));
			}
			broadcastDevice("com.fenvetix.cardwath.apduexecutor.action.authority_success", device);
			device.markAuthoritied();
			LogUtil.logMessage("Link Trace >>> + xju");
			return;
		}
		LogUtil.logMessage("Link Trace >>> + xju");
		broadcastDevice("com.fenvetix.cardwath.apduexecutor.action.authority_success", device);
	}
}
