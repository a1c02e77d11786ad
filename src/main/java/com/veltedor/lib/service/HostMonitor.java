package com.veltedor.lib.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.veltedor.lib.bluetooth.BTLinkerUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Timer;

public class HostMonitor extends Service {
	public static BTLinkerUtils linker = null;
	PowerManager.WakeLock wakeLock;
	BluetoothAdapter bluetoothAdapter;
	String address = "";
	boolean scanning = false;
	/**
	 * Same mask as MyPhoneListener; frames from both classes are built with it.
	 */
	private byte key = (byte) 0xd5;
	private boolean notified = false;
	@SuppressLint("NewApi")
	BluetoothAdapter.LeScanCallback leScanCallback = new HostLeScanCallback(this);
	private final BroadcastReceiver stateReceiver = new BluetoothStateReceiver();
	private Timer connectTimer;
	private Timer stateTimer;
	private PhoneStateListener phoneListener;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * XOR of the two random bytes masked with key; data needs at least 2 bytes.
	 */
	private byte checksum(byte[] data) {
		byte i = (byte)(data[0] ^ (byte)(data[1] & (byte)0xFF));
		byte ck = (byte)(i & key);
		return ck;
	}
	/**
	 * Does nothing while a timer exists, so callers stop it first to apply a new delay; then
	 * repeats every 5 minutes.
	 */
	void startConnectTimer(int delay) {
		if (connectTimer == null) {
			connectTimer = new Timer();
			connectTimer.schedule(new ConnectTimerTask(this), delay, 5 * 60 * 1000L);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Reuses the existing linker instance when there is one, else creates one bound to this
		// service.
		linker = BTLinkerUtils.getInstance();
		if (null == linker) {
			linker = new BTLinkerUtils(this);
		}
		linker.disconnectRequested = false;
		final TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		phoneListener = new MyPhoneListener(getApplicationContext());
		mgr.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
		filter.addAction("android.bluetooth.adapter.extra.CONNECTION_STATE");
		filter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
		filter.addAction("android.bluetooth.device.action.ACL_CONNECTED");
		registerReceiver(stateReceiver, filter);
		loadAddress();
		new StringBuilder().append(address).append("---service---address").toString();
		// Scans only when an address was saved and no link is up.
		if (!address.equals("") && !linker.isConnected()) {
			startScan();
		}

		BTLinkerUtils.setStateCallback(new HostStateCallback(this));

		if (stateTimer == null) {
			stateTimer = new Timer();
			// Runs StateTimerTask every second after a one-second delay; the null check keeps it
			// to one timer.
			stateTimer.scheduleAtFixedRate(new StateTimerTask(this), 1000L, 1000L);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases what onCreate started: the phone listener, the receiver, the state callback, a
		// scan still running and both timers, before the linker they use is dropped.
		((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		unregisterReceiver(stateReceiver);
		BTLinkerUtils.setStateCallback(null);
		if (scanning) {
			scanning = false;
			bluetoothAdapter.stopLeScan(leScanCallback);
		}
		stopConnectTimer();
		stateTimer.cancel();
		stateTimer = null;
		linker = null;
		bluetoothAdapter = null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Builds a 12-byte frame: byte 3 holds the length and byte 9 carries data XORed with the
	 * checksum; only data's low 8 bits are sent.
	 */
	private void sendPacket(int data) {
		byte[] tmp_data;
		byte m_checksum;
		byte m_checksumData;

		tmp_data = randomBytes();
		m_checksum = checksum(tmp_data);
		// Example: random 0x12, 0x34 gives 0x26 & 0xD5 = 0x04; data 1 yields byte 9 = 0x05, byte 8
		// = 0x07.
		m_checksumData = (byte)(m_checksum ^ data);
		byte[] buffer = new byte[12];
		buffer[0] = (byte)0x8A;
		buffer[1] = (byte)0xFF;
		buffer[2] = (byte)0x0;
		buffer[3] = (byte)12;
		buffer[4] = (byte)0xC7;
		buffer[5] = (byte)0x23;
		buffer[6] = (byte)tmp_data[0];
		buffer[7] = (byte)tmp_data[1];
		buffer[8] = (byte)(m_checksum ^ 0x03);// xor with checksum
		buffer[9] = (byte)m_checksumData;// xor with checksum
		buffer[10] = '\0';
		buffer[11] = (byte)0x06;
		linker.write(buffer);

	}

	final void loadAddress() {
		address = getSharedPreferences("Address", 0).getString("address", "");
	}

	/**
	 * Does nothing when no lock is held; the reference is cleared after release.
	 */
	final void releaseWakeLock() {
		if ((wakeLock != null) && (wakeLock.isHeld())) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	private static byte[] randomBytes() {
		byte[] randombyte = new byte[2];
		Random random = new Random();
		random.nextBytes(randombyte);
		return randombyte;
	}

	/**
	 * Also releases the wake lock, ending the wake period begun in HostStateCallback.
	 */
	public final void stopConnectTimer() {
		if (connectTimer != null) {
			connectTimer.cancel();
			connectTimer.purge();
			connectTimer = null;
			 releaseWakeLock();
		}
	}
	/**
	 * While connected, sends 1 on entering the foreground and 0 on leaving; notified keeps it to
	 * once per change.
	 */
	public final boolean isAppInForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
		if (appProcesses == null)
			return false;
		 Iterator<ActivityManager.RunningAppProcessInfo> iterator = appProcesses.iterator();
		while (true) {
			 if (iterator.hasNext()) {
				 ActivityManager.RunningAppProcessInfo appProcess = (ActivityManager.RunningAppProcessInfo) iterator.next();
				 // Stops at the first null entry instead of skipping it.
				 if (appProcess == null)
				 return false;
				 // Only this package's process decides the result.
				 if (!appProcess.processName.equals(context.getPackageName()))
				 continue;

			// 100 is RunningAppProcessInfo.IMPORTANCE_FOREGROUND.
			if (appProcess.importance == 100) {// foreground
				if (linker.isConnected()) {
					if (!notified) {
						sendPacket(1);
						notified = true;
					}
				}
				return true;
			}
			else {// background
				if (linker.isConnected()) {
					if (notified) {
						sendPacket(0);
						notified = false;
					}
				}
				return false;
			}

			}
			else {
				return false;
			}
		}
	}

	/**
	 * Needs Bluetooth on, else neither the scan nor the timer starts; after 10 s the timer ends
	 * the scan and connects anyway.
	 */
	final void startScan() {
		bluetoothAdapter = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter();
		if (bluetoothAdapter.isEnabled()) {
			scanning = true;
			bluetoothAdapter.startLeScan(leScanCallback);
			startConnectTimer(10000);
		}
	}
}
