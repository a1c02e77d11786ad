/*
 * Keeps one shared connection manager that stores the driver, parameters, context and close
 * listener given to init. It moves state from NOT_INIT to DISCONNCECTED, CONNECTING, CONNECTED,
 * DISCONNECTING and back to DISCONNCECTED. State changes are guarded by the static logger used as
 * a lock, which ConnCloseListener and DisconnectThread also take. connect passes the driver a
 * ConnCloseListener and a ConnectResultCallback, and uses connectLock and connectPending to
 * release a callback that is waiting for connect to return. Disconnecting runs a DisconnectThread
 * that destroys the device; destroy waits for that thread and resets the manager to NOT_INIT.
 */
package com.newland.me.conn;

import android.content.Context;

import com.newland.me.DeviceConnManager;
import com.newland.me.DeviceConnManager.DeviceConnState;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.Device;
import com.newland.mtype.DeviceDriver;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.conn.BluetoothConnectListener;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.log.DeviceLoggerFactory;

import java.io.IOException;

public class DeviceConnManagerImpl implements DeviceConnManager {
	/**
	 * Besides logging, this object is the lock for state, device and instance creation across this
	 * package.
	 */
	static DeviceLogger logger = DeviceLoggerFactory.getLogger(DeviceConnManagerImpl.class);

	/**
	 * Set by connect. Cleared by ConnCloseListener, DisconnectThread and destroy.
	 */
	Device device;
	private static DeviceConnManagerImpl instance;

	private DeviceDriver driver;
	private DeviceConnParams connParams;
	private Context context;

	/* 关闭监听器 **/
	DeviceEventListener<ConnectionCloseEvent> closeListener;
	/* 异步断链接线程 */
	private DisconnectThread disconnectThread;

	/* 设备连接状态，初始状态为未初始化 **/
	DeviceConnState state = DeviceConnState.NOT_INIT;

	/** 连接同步锁 */
	Object connectLock = new Object();
	/** connect调用尚未返回时为true，连接回调据此等待 */
	boolean connectPending = true;
	/** 连接结果 */
	boolean connected = false;

	private DeviceConnManagerImpl() {
	}

	/**
	 * 获取设备连接管理器</br>
	 * 
	 * @return 设备连接管理器
	 */
	public final static DeviceConnManager getInstance() {
		// Creation happens under the lock, so callers racing on the first call all get the same
		// instance.
		synchronized (logger) {
			if (instance == null) {
				instance = new DeviceConnManagerImpl();
			}
			return instance;
		}
	}

	@Override
	public void init(Context context, DeviceDriver driver, DeviceConnParams connParams,
			DeviceEventListener<ConnectionCloseEvent> closeListener) {
		synchronized (logger) {
			this.driver = driver;
			this.connParams = connParams;
			this.context = context;
			this.closeListener = closeListener;
			// The state is replaced whatever it was before, and DISCONNCECTED is the only state
			// connect accepts.
			this.state = DeviceConnState.DISCONNCECTED;
		}
	}

	@Override
	public void init(Context context, String driverClassName, DeviceConnParams connParams,
			DeviceEventListener<ConnectionCloseEvent> closeListener) {
		DeviceDriver driver = null;
		try {
			// The class is loaded by name and built with its public no-argument constructor.
			Class<DeviceDriver> driverClass = (Class<DeviceDriver>) Class.forName(driverClassName);
			if (driverClass == null) {
				throw new DeviceRTException(-100, "driver class not found!" + driverClassName);
			}
			driver = driverClass.newInstance();
		} catch (Exception e) {
			// Every failure, including a missing class or a failed constructor, surfaces as
			// DeviceRTException with code -100.
			throw new DeviceRTException(-100, "create driver failed!" + driverClassName, e);
		}
		init(context, driver, connParams, closeListener);
	}

	/**
	 * 连接设备</br>
	 * <p style="text-indent:2em">
	 * 连接结果通过listener回调通知。
	 * 如果连接时发生错误，则调用线程抛出异常。
	 * </p>
	 * @throws IOException
	 */
	@Override
	public void connect(BluetoothConnectListener listener) throws IOException {
		synchronized (logger) {
			// Any other state, including NOT_INIT before init, is logged and returns without
			// calling the listener.
			if (DeviceConnState.DISCONNCECTED != state) {
				logger.info("not expected state to connect!" + state);
				return;
			}
			state = DeviceConnState.CONNECTING;
			// This is set before the driver call, so a result callback fired on another thread
			// while connect is still running waits on connectLock.
			connectPending = true;
		}
		try {

			// The driver may call ConnectResultCallback before this call returns, which is why the
			// wait and notify on connectLock are needed.
			device = driver.connect(context, connParams, new ConnCloseListener(this),
					new ConnectResultCallback(this, listener));
			logger.debug("--------Thread-----=" + Thread.currentThread().getId());

			// The notify wakes a callback already waiting. Clearing connectPending afterwards
			// stops later callbacks from waiting at all.
			synchronized (connectLock) {
				connectLock.notify();
				connectPending = false;
			}
			logger.debug("---------devicemanager:" + device);

		} catch (Exception e) {
			synchronized (connectLock) {
				connectLock.notify();
			}
			logger.debug("=======simple device manager connect to destroy");
			// The state is CONNECTING, or CONNECTED if the callback already ran, so
			// disconnectInternal goes on to start DisconnectThread.
			disconnectInternal(e);
			throw e;
		}

	}

	private void disconnectInternal(Throwable throwable) {
		// 判断当前状态是否是正确的状态，不是则直接返回
		synchronized (logger) {
			// Only CONNECTED or CONNECTING start a teardown. Any other state returns without
			// making a new thread.
			if (state != DeviceConnState.CONNECTED && state != DeviceConnState.CONNECTING) {
				logger.debug("not expected state to disconnect!" + state);
				return;
			}
			state = DeviceConnState.DISCONNECTING;
		}
		logger.debug("==============simple Device manager disconnect0=== to destroy");
		disconnectThread = new DisconnectThread(this);
		disconnectThread.start();
		try {
			// The wait is capped at 300 ms, so disconnect can return while the device is still
			// being destroyed.
			disconnectThread.join(300);
		} catch (InterruptedException e) {
		}
	}

	@Override
	public void disconnect() {
		logger.debug("=========simple device disconnect to  diestroy");
		disconnectInternal(null);
	}

	@Override
	public void destroy() {
		logger.debug("=========simple device destroy to  diestroy");
		disconnectInternal(null);
		try {
			if (disconnectThread != null) {
				// This waits with no limit. If disconnectInternal returned early, the thread
				// joined is the one left from an earlier disconnect.
				disconnectThread.join();
				disconnectThread = null;
			}
		} catch (InterruptedException e) {
		} finally {
			// The finally block resets the fields even if the join is interrupted, leaving the
			// manager needing init again.
			device = null;
			driver = null;
			connParams = null;
			context = null;
			state = DeviceConnState.NOT_INIT;
		}

	}

	@Override
	public DeviceConnState getDeviceConnState() {
		return state;
	}

	@Override
	public Device getDevice() {
		return device;
	}

	@Override
	public int getDriverMajorVersion() {
		// The result is 0 before init or after destroy, when no driver is held.
		return driver != null ? driver.getMajorVersion() : 0;
	}

	@Override
	public int getDriverMinorVersion() {
		return driver != null ? driver.getMinorVersion() : 0;
	}

}
