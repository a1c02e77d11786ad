/*
 * Handles a link-closed event from the driver. It logs whether the close was a success or carried
 * an exception, then moves the shared manager from CONNECTED to DISCONNCECTED and clears its
 * device under the lock the manager also uses. Notice of the close is then handed to a
 * ConnCloseNotifier on a new thread.
 */
package com.newland.me.conn;

import android.os.Handler;

import com.newland.me.DeviceConnManager.DeviceConnState;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.event.DeviceEvent;
import com.newland.mtype.event.DeviceEventListener;

/**
 * 链路关闭监听器
 */
class ConnCloseListener implements DeviceEventListener {

    /**设备连接管理器**/
    final DeviceConnManagerImpl outerManager;

    /**
     * Creates a new instance of ConnCloseListener.
     * @param deviceConnManagerImpl 设备连接管理器
     */
    ConnCloseListener(DeviceConnManagerImpl deviceConnManagerImpl) {
        this.outerManager = deviceConnManagerImpl;
    }
    
    /**
     * 链路关闭事件
     * @param connectionCloseEvent 链路关闭事件
     * @param handler 处理器
     */
    
    private void onConnectionClosed(ConnectionCloseEvent connectionCloseEvent,
            Handler handler) {
        if (connectionCloseEvent.isSuccess()) {
            DeviceConnManagerImpl.logger.debug("user to disconnect device!");
        } else {
            DeviceConnManagerImpl.logger.error(
                    "device try to disconnect!meeting error!",
                    connectionCloseEvent.getException());
        }
        
        // The static logger is the lock that guards the manager's state, so this check-and-set
        // cannot interleave with connect, disconnect or DisconnectThread.
        synchronized (DeviceConnManagerImpl.logger) {
            // Other states, such as DISCONNECTING, are left as they are, so a close that arrives
            // during a disconnect does not clear the device ahead of DisconnectThread.
            if (outerManager.state == DeviceConnState.CONNECTED) {
                // 只有处于连接状态的时候才往下执行
                outerManager.state = DeviceConnState.DISCONNCECTED;
                outerManager.device = null;
            }
        }
        // Notice of the close is sent from a separate thread, so this method returns without
        // waiting for it.
        new Thread(new ConnCloseNotifier(this,connectionCloseEvent,handler)).start();
    }

    @Override
    public Handler getUIHandler() {
        // This needs init to have run first, since the manager's closeListener is only set there.
        return this.outerManager.closeListener.getUIHandler();
    }

    @Override
    public void onEvent(DeviceEvent event, Handler handler) {
        // The cast assumes the driver only sends ConnectionCloseEvent here; any other event type
        // throws ClassCastException.
        onConnectionClosed((ConnectionCloseEvent)event, handler);
    }

}
