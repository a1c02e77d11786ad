/*
 * Destroys the manager's device on a background thread, under the shared logger lock, only while
 * the state is DISCONNECTING and a device is still held. Failures are logged, and the state ends
 * as DISCONNCECTED in every case.
 */
package com.newland.me.conn;

import com.newland.me.DeviceConnManager.DeviceConnState;

/**
 * 异步断开链路线程
 */
class DisconnectThread extends Thread {
    
    final DeviceConnManagerImpl outerManager;

    DisconnectThread(DeviceConnManagerImpl deviceConnManagerImpl) {
        this.outerManager = deviceConnManagerImpl;
    }

    @Override
    public void run() {
        try {
            synchronized (DeviceConnManagerImpl.logger) {
                if (outerManager.state == DeviceConnState.DISCONNECTING
                        && outerManager.device != null) {
                    // 只有处于正在断开链路的状态并且设备不为空才向下执行
                    outerManager.device.destroy();
                    outerManager.device = null;
                }
            }
        } catch (Exception e) {
        	DeviceConnManagerImpl.logger.error("failed to disconnect!", e);
        } finally {
            // This runs even when destroy throws or the check is skipped, so the manager can
            // always reconnect afterwards.
            outerManager.state = DeviceConnState.DISCONNCECTED;
        }
    }

}
