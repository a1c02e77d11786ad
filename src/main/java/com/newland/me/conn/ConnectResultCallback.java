/*
 * Takes the driver's connect result, records it in the manager's connected flag and state, and
 * passes it on to the caller's BluetoothConnectListener. While the manager's connect call has not
 * yet returned (connectPending), each branch first waits on connectLock for up to 1500 ms, so the
 * listener is told after connect has stored the device and notified the lock. With no listener,
 * only the manager's fields change.
 */
package com.newland.me.conn;

import com.newland.me.DeviceConnManager.DeviceConnState;
import com.newland.mtype.conn.BluetoothConnectListener;
import com.newland.mtypex.bluetooth.ConnectResultListener;

/**
 * 蓝牙连接结果监听
 */
class ConnectResultCallback implements ConnectResultListener {
	/* 设备连接管理器 **/
	final DeviceConnManagerImpl outerManager;
	/* 蓝牙连接监听继承接口 */
	final BluetoothConnectListener listener;

	/**
	 * Creates a new instance of ConnectResultCallback.
	 * @param deviceConnManagerImpl 设备连接管理器
	 * @param listener 蓝牙连接监听器
	 */
	ConnectResultCallback(DeviceConnManagerImpl deviceConnManagerImpl,
			BluetoothConnectListener listener) {
		this.outerManager = deviceConnManagerImpl;
		this.listener = listener;
	}

	@Override
	public void onConnectResult(boolean result, int reason) {
		DeviceConnManagerImpl.logger.debug("--------Thread-----="
				+ Thread.currentThread().getId());
		if (result) {
			outerManager.connected = true;
			outerManager.state = DeviceConnState.CONNECTED;
			if (null != listener) {
				// A notify sent before this wait begins is not remembered, so the 1500 ms timeout
				// is what bounds the delay in that case.
				if (outerManager.connectPending) {
					synchronized (outerManager.connectLock) {
						try {
							outerManager.connectLock.wait(1500L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				listener.isConnected(result, reason);
			}
		} else {
			// A failed result marks the manager as disconnected whether or not a connection had
			// ever been made.
			outerManager.state = DeviceConnState.DISCONNCECTED;
			if (outerManager.connected) { // 此前已连接成功，按原因上报断开
				if (null != listener) {
					if (outerManager.connectPending) {
						try {
							synchronized (outerManager.connectLock) {
								outerManager.connectLock.wait(1500L);
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					listener.isConnected(result, reason);
				}
				// Clearing the flag means a later failure with no new success in between is
				// reported with reason 2.
				outerManager.connected = false;
			}else{ // 未曾连接成功，固定以2上报
				if (null != listener) {
					if (outerManager.connectPending) {
						try {
							synchronized (outerManager.connectLock) {
								outerManager.connectLock.wait(1500L);
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// The driver's own reason is replaced here. For example, a first attempt that
					// fails with any reason reaches the listener as isConnected(false, 2).
					listener.isConnected(result, 2);
				}
				// This may leave the flag as it was, but it is reset so the flag holds the same
				// value on every failure path.
				outerManager.connected = false;
			}
		}
	}
}
