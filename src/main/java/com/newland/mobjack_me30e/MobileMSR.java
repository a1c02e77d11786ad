/*
 * Public face of the card swiper SDK. It is an abstract API for listening for the device, reading
 * its KSN and state, driving its PIN and screen, and passing start parameters. All of it is
 * reached through one shared instance, which is a CSwiperReader.
 */
package com.newland.mobjack_me30e;

import android.content.Context;

import com.fenvetix.cswiper6.CSwiperController.CSwiperControllerState;
import com.fenvetix.cswiper6.CSwiperController.CSwiperStateChangedListener;
import com.newland.mobjack_me30e.inner.CSwiperReader;

public abstract class MobileMSR {

	/**
	 * Negative result codes for general, start and KSN-read failures.
	 */
	public static final int ERROR = -1;
	public static final int ERROR_FAIL_TO_START = -2;
	public static final int ERROR_FAIL_TO_GET_KSN = -3;	
	public static final String NLMSR_SDK_VERSION = "3.1.8_ME30E";

	// 单例
	private static MobileMSR instance = null;

	/**
	 * The first call builds the reader under a class lock. Later calls ignore context; when the
	 * listener differs, they stop the running session and switch it to the new listener.
	 */
	public static MobileMSR newInstance(Context context, CSwiperStateChangedListener listener) {
		if (instance == null) {
			synchronized (MobileMSR.class) {
				if (instance == null)
					instance = new CSwiperReader(context, listener);
			}
		} else if (!instance.getDelegate().equals(listener)) { 
			instance.stopCSwiper();
			instance.setDelegate(listener);
		}
		return instance;
	}

	/**
	 * Clearing the shared instance makes the next newInstance build a fresh reader.
	 */
	public void deleteCSwiper() {
		stopCSwiper();
		instance = null;
	}

	protected CSwiperStateChangedListener getDelegate() {
		return null;
	}

	protected void setDelegate(CSwiperStateChangedListener delegate) {
	}

	/**
	 * 开启设备监听。
	 */
	public abstract void startCSwiper();

	/**
	 * 开启设备监听。
	 * 
	 * @param key
	 *            输入密钥。
	 */
	
	public abstract void startCSwiper(String key);

	/**
	 * 停止设备监听。
	 */
	public abstract void stopCSwiper();

	/**
	 * 判断设备是否存在。
	 * 
	 * @return true存在，false不存在。
	 */
	public abstract boolean isDevicePresent();

	/**
	 * 获取刷卡设备的状态。
	 * 
	 */
	
	
	public abstract CSwiperControllerState getCSwiperState();

	/**
	 * 开启刷卡设备的PIN输入界面。
	 */
	public abstract void startInputPIN();

	/**
	 * 获取刷卡设备的KSN。
	 * 
	 * @return 刷卡设备的KSN。
	 */	
	public abstract String getCSwiperKsn();

	/**
	 * 重置刷卡设备界面。
	 */
	public abstract void resetScreen();

	public abstract void setDetectDeviceChange(boolean detectDeviceChange);

	/**
	 * 检测设备是否改变。
	 */
	public abstract boolean detectDeviceChange();

	/**
	 * 设置刷卡SDK 开启的参数
	 */
	public abstract boolean setStartParameter(int key, Object value);
}
