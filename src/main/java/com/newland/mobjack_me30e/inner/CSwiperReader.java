/*
 * Drives a headset-jack card reader. A start call either begins detection, when the session is not
 * yet dataReady, or builds a command packet and queues it on the transmitter. Detection starts the
 * recorder, the poll worker and the transmitter with a 10 s timeout. Every send clears the shared
 * packet queue, keeps the packet in lastPacket and resets the session's idle timer and retry
 * fields. Each Runnable field notifies the listener of one event or hands over one session result.
 * A headset broadcast receiver is registered at construction and removed by deleteCSwiper.
 */
package com.newland.mobjack_me30e.inner;

import android.content.Context;
import android.content.IntentFilter;

import com.fenvetix.cswiper6.CSwiperController;
import com.newland.mobjack.inner.AudioTransmitter;
import com.newland.mobjack.inner.HeadsetMonitor;
import com.newland.mobjack_me30e.MobileMSR;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Audio-jack card reader driver: packets go out through AudioTransmitter and replies arrive through
 * AudioRecorder into a shared SampleQueue.
 */
public final class CSwiperReader extends MobileMSR {
	/**
	 * Values used here: 0 when stopped or when type-0 recording has started, 2 while detecting and
	 * 3 when beginDetect finds no headset. startDetecting refuses to run while this is 1 or 2.
	 */
	int status;
	/**
	 * True only for getCSwiperKsn's detection. It decides whether the timeout stops the reader or
	 * reports a failure, and whether stopCSwiper resets state before or after stopping the
	 * workers.
	 */
	boolean continuous;
	/**
	 * 1 takes the command/poll path in startDetecting and 0 takes the recording path; the public
	 * constructor always passes 1.
	 */
	private int readerType = 1;
	/**
	 * Returned by getCSwiperKsn when detection ends with no card data.
	 */
	String defaultKsn;
	AudioTransmitter serialWriter;
	HeadsetMonitor headsetDetector;
	private Context context;
	/**
	 * Kept by startCSwiper(String) when the session was not ready to send.
	 */
	String pendingInput;
	boolean deviceChangeDetection;
	CardSwipeHandler session = null;
	CSwiperController.CSwiperControllerState state =
			CSwiperController.CSwiperControllerState.STATE_IDLE;
	/**
	 * 0 for a plain start, 1 for a start with input, 2 for PIN input.
	 */
	int startMode = 0;
	int attempts = 0;
	/**
	 * resendLast reads element 0. It replays this only while session.initialized is true, and only
	 * sendCommand sets that, after storing its packet here.
	 */
	public byte[] lastPacket;
	/**
	 * Set only by resetScreen's text branch and cleared by sendCommand and sendPinRequest.
	 */
	boolean resetPending = false;
	/**
	 * Holds key 1 as an Integer and keys 2 and 3 as Strings. The next sendCommand uses one of them
	 * and clears all, and stopCSwiper also clears them.
	 */
	private Map startParameters = new HashMap();
	private Timer timeoutTimer = null;
	private TimerTask timeoutTask = null;
	CSwiperController.CSwiperStateChangedListener listener;
	boolean headsetPlugged = false;
	Runnable swipeWaitRunnable = new CallbackB(this);
	Runnable inputWaitRunnable = new CallbackC(this);
	Runnable resetDoneRunnable = new CallbackD(this);
	Runnable swipeDetectedRunnable = new CallbackE(this);
	Runnable waitingRunnable = new WaitingForDeviceRunnable(this);
	Runnable decodingRunnable = new CallbackG(this);
	Runnable devicePluggedRunnable = new CallbackH(this);
	Runnable cardInfoRunnable = new CardInfoRunnable(this);
	Runnable noDeviceRunnable = new CallbackK(this);
	Runnable interruptedRunnable = new CallbackJ(this);
	Runnable cardResultRunnable = new CardResultRunnable(this);
	private Runnable clearEntryRunnable = new ClearEntryRunnable(this);
	Runnable readResultRunnable = new ReadResultRunnable(this);
	Runnable auxResultRunnable = new AuxResultRunnable(this);
	Runnable deviceUnpluggedRunnable = new CallbackI(this);
	Runnable abortedRunnable = new CallbackL(this);
	private Worker ioTask;
	private SampleQueue packetQueue;
	private HeadsetReceiver headsetReceiver;
	private AudioRecorder dataSession;

	public CSwiperReader(Context context,
						 CSwiperController.CSwiperStateChangedListener listener) {
		this(context, listener, 1);
	}

	private CSwiperReader(Context context,
						  CSwiperController.CSwiperStateChangedListener listener,
						  int type) {
		// Only types 0 and 1 are accepted.
		if ((type != 0) && (type != 1))
			throw new IllegalStateException("Reader Type Error");
		this.defaultKsn = "";
		this.continuous = false;
		this.status = 0;
		this.readerType = type;
		this.listener = listener;
		this.context = context;
		// The session must exist before initialize, which hands it to every worker.
		this.session = new CardSwipeHandler(this, context);
		initialize();
	}

	private void initialize() {
		this.state = CSwiperController.CSwiperControllerState.STATE_IDLE;
		this.status = 0;
		// The same queue goes to the recorder and to the poll worker, so clearing it drops every
		// pending sample.
		this.packetQueue = new SampleQueue();
		this.dataSession = new AudioRecorder(this.session, this.packetQueue);
		this.headsetDetector = new HeadsetMonitor(this.session);
		this.ioTask = new PollWorker(this.session, this.packetQueue);
		this.serialWriter = new AudioTransmitter(this.session);
		setDetectDeviceChange(true);
		registerHeadsetReceiver();
	}

	/**
	 * The packet layout depends on the first start parameter found, checked in key order 1, 2, 3.
	 * Example with key 1 = 5 and input "": {-117, 1, 5, 0}.
	 */
	private void sendCommand(String input) {
		if (this.serialWriter == null)
			return;
		int length = 0;
		// A null or empty input gives length 0, which is written as a single byte.
		if ((input != null) && (!input.equals("")))
			length = input.getBytes().length;
		this.resetPending = false;
		this.packetQueue.clear();
		int type;
		if (this.startParameters.containsKey(1)) {
			type = ((Integer) this.startParameters.get(1)).intValue();
			byte[] packet = new byte[length + 4];
			packet[0] = -117;
			packet[1] = 1;
			packet[2] = (byte) type;
			packet[3] = (byte) length;
			System.arraycopy(input.getBytes(), 0, packet, 4, length);
			this.lastPacket = packet;
			this.serialWriter.queueData(packet);

		} else if (this.startParameters.containsKey(2)) {
			// Layout: header, 2, text length, GB2312 text, input length, input. With 4 text bytes
			// and input "12" the packet is 10 bytes, with the input length at index 7 and the
			// input at 8 and 9.
			String str = (String) this.startParameters.get(2);
			try {
				int i = str.getBytes("GB2312").length;
				byte[] packet = new byte[i + length + 4];
				packet[0] = -117;
				packet[1] = 2;
				packet[2] = (byte) i;
				System.arraycopy(str.getBytes("GB2312"), 0, packet, 3, i);
				packet[(i + 3)] = (byte) length;
				System.arraycopy(input.getBytes(), 0, packet, i + 3 + 1, length);
				this.lastPacket = packet;
				this.serialWriter.queueData(packet);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else if (this.startParameters.containsKey(3)) {
			// Only the text is sent here; the input argument is not included.
			String notation = (String) this.startParameters.get(3);
			try {
				int j = notation.getBytes("GB2312").length;
				byte[] packet = new byte[j + 3];
				packet[0] = -117;
				packet[1] = 3;
				packet[2] = (byte) j;
				System.arraycopy(notation.getBytes("GB2312"), 0, packet, 3, j);
				this.lastPacket = packet;
				this.serialWriter.queueData(packet);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			// The same layout as key 2 with zero-length text. For input "12" the packet is {-117,
			// 2, 0, 2, '1', '2'}.
			byte[] packet = new byte[length + 4];
			packet[0] = -117;
			packet[1] = 2;
			packet[2] = 0;
			packet[3] = (byte) length;
			System.arraycopy(input.getBytes(), 0, packet, 4, length);
			this.lastPacket = packet;
			this.serialWriter.queueData(packet);
		}
		// Start parameters apply to one send only, and any that were set but not used are dropped
		// too.
		this.startParameters.clear();
		this.session.startIdleTimer();
		this.session.retryPending = true;
		this.session.retryAttempts = 0;
		// Marks the packet as replayable by resendLast.
		this.session.initialized = true;
	}

	/**
	 * Works only from STATE_IDLE. It empties cardData, which getCSwiperKsn polls, and starts the
	 * headset monitor before the presence check. With no headset it sets status 3 and returns
	 * false.
	 */
	private boolean beginDetect(boolean continuousMode) {
		if (this.state != CSwiperController.CSwiperControllerState.STATE_IDLE) {
			System.out.println("status != CSwiperControllerState.STATE_IDLE");
			return false;
		}
		this.session.cardData = "";
		this.session.sequence = 0;
		this.continuous = continuousMode;
		this.headsetDetector.start();
		if (!isDevicePresent()) {
			this.status = 3;
			return false;
		}
		if (!this.continuous)
			this.session.waitForDevice();
		return startDetecting();
	}

	/**
	 * The queue is cleared before the replay, just as each first send clears it.
	 */
	final void resendLast() {
		if ((this.serialWriter == null) || (!this.session.initialized) || (this.lastPacket[0] != -117))
			return;
		this.packetQueue.clear();
		this.serialWriter.queueData(this.lastPacket);
		this.session.startIdleTimer();
		this.session.retryPending = true;
		this.session.retryAttempts = 0;
	}

	// Lets other classes of this package send the start command of a reader.
	static void dispatchCommand(CSwiperReader reader, String input) {
		reader.sendCommand(input);
	}

	// Fires once after 10 s: either stops the reader or reports a power-on failure.
	private void scheduleTimeout(boolean stopOnTimeout) {
		// Only one timeout is pending at a time.
		if (this.timeoutTimer != null)
			cancelTimeout();
		this.timeoutTimer = new Timer();
		this.timeoutTask = new TimeoutTask(this, stopOnTimeout);
		this.timeoutTimer.schedule(this.timeoutTask, 10000L);
	}

	/**
	 * A two-byte packet whose second byte is 0. It clears initialized, so resendLast will not
	 * replay it.
	 */
	final void sendPinRequest() {
		if (this.serialWriter == null)
			return;
		byte[] packet = new byte[2];
		packet[0] = -116;
		this.resetPending = false;
		this.packetQueue.clear();
		this.lastPacket = packet;
		this.serialWriter.queueData(packet);
		this.session.startIdleTimer();
		this.session.retryPending = true;
		this.session.retryAttempts = 0;
		this.session.initialized = false;
	}

	/**
	 * Type 1 arms the timeout (stop mode when continuous) and a 2500 ms poll timer, and leaves
	 * status at 2. Type 0 starts only the recorder and worker with no timeout, then goes to
	 * STATE_RECORDING with status 0.
	 */
	private boolean startDetecting() {
		if ((this.status == 2) || (this.status == 1)) {
			System.out.println("runStatusChange == STATUS_DETECTING || runStatusChange == STATUS_READY");
			return false;
		}
		this.status = 2;
		this.attempts = 0;
		if (this.readerType == 1) {
			scheduleTimeout(this.continuous);
			this.packetQueue.clear();
			this.dataSession.start();
			this.ioTask.start();
			this.serialWriter.start();
			this.session.startPollTimer(2500L);
		} else {
			this.packetQueue.clear();
			this.dataSession.start();
			this.ioTask.start();
			this.session.startRecording();
			this.state = CSwiperController.CSwiperControllerState.STATE_RECORDING;
			this.status = 0;
		}
		return true;
	}

	private void registerHeadsetReceiver() {
		try {
			if (this.headsetReceiver == null) {
				this.headsetReceiver = new HeadsetReceiver(this);
				IntentFilter filter = new IntentFilter();
				filter.addAction("android.intent.action.HEADSET_PLUG");
				filter.addAction("android.intent.action.MEDIA_BUTTON");
				// Top priority plus the MEDIA_BUTTON action let HeadsetReceiver abort media-button
				// broadcasts before other receivers get them.
				filter.setPriority(Integer.MAX_VALUE);
				this.context.registerReceiver(this.headsetReceiver, filter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void unregisterHeadsetReceiver() {
		try {
			if (this.headsetReceiver != null)
				this.context.unregisterReceiver(this.headsetReceiver);
			// The field is nulled even when it was already null, so a second call does nothing.
			this.headsetReceiver = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void cancelTimeout() {
		// TimerTask.cancel returns false once the one-shot task has run, so the fields then stay
		// set until scheduleTimeout replaces them.
		if ((this.timeoutTask != null) && (this.timeoutTask.cancel())) {
			this.timeoutTimer.purge();
			this.timeoutTimer.cancel();
			this.timeoutTimer = null;
			this.timeoutTask = null;
		}
	}

	@Override
	public final void deleteCSwiper() {
		// The reader is stopped before the receiver goes, so no plug event arrives for a
		// half-stopped reader.
		stopCSwiper();
		unregisterHeadsetReceiver();
		super.deleteCSwiper();
	}

	@Override
	public final boolean detectDeviceChange() {
		return this.deviceChangeDetection;
	}

	/**
	 * Blocks the caller. It spends 500 ms after stopping a running reader, then busy-waits in 1 ms
	 * steps until card data arrives or status returns to 0. The continuous-mode timeout ensures
	 * the latter within about 10 s. A final 300 ms pause follows.
	 */
	@Override
	public final String getCSwiperKsn() {
		if (this.status != 0) {
			stopCSwiper();
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (beginDetect(true)) {
			while (("".equals(this.session.cardData)) && (this.status != 0))
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
		}
		// If no data arrived, defaultKsn is returned instead.
		if ("".equals(this.session.cardData))
			this.session.cardData = this.defaultKsn;
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return this.session.cardData;
	}

	@Override
	public final CSwiperController.CSwiperControllerState getCSwiperState() {
		return this.state;
	}

	@Override
	protected final CSwiperController.CSwiperStateChangedListener getDelegate() {
		return this.listener;
	}

	@Override
	public final boolean isDevicePresent() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.HEADSET_PLUG");
		// Registering a null receiver returns the sticky HEADSET_PLUG intent without subscribing.
		return HeadsetMonitor.isHeadsetConnected(this.context.registerReceiver(null, filter));
	}

	@Override
	public final void resetScreen() {
		if (this.serialWriter == null)
			return;
		this.packetQueue.clear();
		// Above sequence 40 a two-byte packet with first byte -115 is sent. Otherwise a fixed
		// GB2312 text goes out in the key-3 layout and resetPending is set. Both branches clear
		// initialized, so neither is replayed.
		if (this.session.sequence > 40) {
			byte[] packet = new byte[2];
			packet[0] = -115;
			this.lastPacket = packet;
			this.serialWriter.queueData(packet);
		} else {
			this.resetPending = true;
			try {
				String str = "\r\n      " + "欢迎使用" + "\r\n"
						+ "\r\n  " + "示例刷卡终端";
				int i = str.getBytes("GB2312").length;
				byte[] packet = new byte[i + 3];
				packet[0] = -117;
				packet[1] = 3;
				packet[2] = (byte) i;
				System.arraycopy(
						("\r\n      " + "欢迎使用" + "\r\n"
								+ "\r\n  " + "示例刷卡终端").getBytes("GB2312"), 0, packet, 3,
						i);
				this.lastPacket = packet;
				this.serialWriter.queueData(packet);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		this.session.startIdleTimer();
		this.session.retryPending = true;
		this.session.retryAttempts = 0;
		this.session.initialized = false;
	}

	@Override
	protected final void setDelegate(CSwiperController.CSwiperStateChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public final void setDetectDeviceChange(boolean detect) {
		this.deviceChangeDetection = detect;
	}

	@Override
	public final boolean setStartParameter(int key, Object value) {
		boolean accepted = true;
		// Keys other than 1 to 3 are ignored but still return true. A value of the wrong type
		// returns false and stores nothing.
		if (key == 1)
			if ((value instanceof Integer))
				this.startParameters.put(Integer.valueOf(key), value);
			else
				accepted = false;
		else if (key == 2)
			if ((value instanceof String))
				this.startParameters.put(Integer.valueOf(key), value);
			else
				accepted = false;
		else if (key == 3)
			if ((value instanceof String))
				this.startParameters.put(Integer.valueOf(key), value);
			else
				accepted = false;
		return accepted;
	}

	@Override
	public final void startCSwiper() {
		this.startMode = 0;
		// If the session is not dataReady, only detection begins; startMode records which action
		// was asked for.
		if (!this.session.dataReady) {
			beginDetect(false);
			return;
		}
		sendCommand("");
	}

	@Override
	public final void startCSwiper(String input) {
		this.startMode = 1;
		if (!this.session.dataReady) {
			beginDetect(false);
			// Stored after beginDetect, so the input is kept even when detection could not start.
			this.pendingInput = input;
			return;
		}
		sendCommand(input);
	}

	@Override
	public final void startInputPIN() {
		this.startMode = 2;
		if (!this.session.dataReady) {
			beginDetect(false);
			return;
		}
		sendPinRequest();
	}

	@Override
	public final void stopCSwiper() {
		// Nothing happens when already stopped.
		if (this.status == 0)
			return;
		this.startParameters.clear();
		cancelTimeout();
		this.session.dataReady = false;
		this.session.retryCount = 0;
		this.session.retryPending = false;
		this.session.retryAttempts = 0;
		this.session.initialized = false;
		// In continuous mode status drops to 0 before the workers stop, so getCSwiperKsn's wait
		// loop can end at once. Otherwise it drops only after they have stopped.
		if (this.continuous) {
			this.state = CSwiperController.CSwiperControllerState.STATE_IDLE;
			this.status = 0;
		}
		this.ioTask.stop();
		this.headsetDetector.stop();
		if ((this.serialWriter != null) && (this.serialWriter.isRunning()))
			this.serialWriter.stop();
		if (this.dataSession.isRecording())
			this.dataSession.stop();
		if (!this.continuous) {
			this.state = CSwiperController.CSwiperControllerState.STATE_IDLE;
			this.status = 0;
		}
	}
}
