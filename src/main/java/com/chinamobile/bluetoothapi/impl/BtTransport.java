package com.chinamobile.bluetoothapi.impl;

import android.content.Context;

import com.chinamobile.bluetoothapi.IReader;
import com.chinamobile.bluetoothapi.ISEService;
import com.newland.me.ConnUtils;
import com.newland.me.DeviceConnManager;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.iccard.ICCardModule;
import com.newland.mtype.module.common.iccard.ICCardSlot;
import com.newland.mtype.module.common.iccard.ICCardType;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The SE service of the watch: APDUs go to the device's SE slot through its IC card module
 * (ICCardModule.call on ICCardSlot.SE), over the link the shared device manager holds. One reader;
 * channel 0 is the basic channel, logical channels are opened and closed with MANAGE CHANNEL.
 */
public class BtTransport implements ISEService {

	private static final long APDU_TIMEOUT = 10;

	private final BtReader reader;
	private final Map<BtChannel, byte[]> selectResponses = new HashMap<BtChannel, byte[]>();
	private byte[] atr;

	public BtTransport(Context context, CallBack callBack) {
		this.reader = new BtReader(context, "SE", this);
		if (callBack != null) {
			callBack.onChanged();
		}
	}

	@Override
	public boolean isConnected() {
		return ConnUtils.getDeviceManager().getDeviceConnState() == DeviceConnManager.DeviceConnState.CONNECTED;
	}

	@Override
	public IReader[] getReaders() {
		return new IReader[] { reader };
	}

	final BtChannel openBasicChannel(BtSession session, byte[] aid) throws IOException {
		BtChannel channel = new BtChannel(session, 0, false);
		select(channel, aid);
		return channel;
	}

	final BtChannel openLogicalChannel(BtSession session, byte[] aid) throws IOException {
		byte[] rsp = call(new byte[] { 0x00, 0x70, 0x00, 0x00, 0x01 });
		if (rsp.length != 3 || !isOk(rsp)) {
			throw new IOException("no logical channel available: " + statusOf(rsp));
		}
		BtChannel channel = new BtChannel(session, rsp[0] & 0xFF, true);
		try {
			select(channel, aid);
		} catch (IOException e) {
			closeChannel(channel);
			throw e;
		}
		return channel;
	}

	final byte[] transmit(BtChannel channel, byte[] command) throws IOException {
		if (command == null || command.length < 4) {
			throw new IllegalArgumentException("command must hold at least CLA INS P1 P2");
		}
		byte[] apdu = command.clone();
		apdu[0] = (byte) ((apdu[0] & 0xFC) | (int) channel.getChannelId());
		return call(apdu);
	}

	final byte[] getSelectResponse(BtChannel channel) {
		return selectResponses.get(channel);
	}

	final void closeChannel(BtChannel channel) throws IOException {
		selectResponses.remove(channel);
		if (channel.getChannelId() != 0) {
			call(new byte[] { 0x00, 0x70, (byte) 0x80, (byte) channel.getChannelId(), 0x00 });
		}
	}

	/** Selects aid on the channel (no SELECT for an empty aid: the default applet stays). */
	private void select(BtChannel channel, byte[] aid) throws IOException {
		if (aid == null || aid.length == 0) {
			selectResponses.put(channel, new byte[0]);
			return;
		}
		byte[] apdu = new byte[aid.length + 6];
		apdu[0] = (byte) channel.getChannelId();
		apdu[1] = (byte) 0xA4;
		apdu[2] = 0x04;
		apdu[4] = (byte) aid.length;
		System.arraycopy(aid, 0, apdu, 5, aid.length);
		byte[] rsp = call(apdu);
		if (!isOk(rsp)) {
			throw new IOException("select failed: " + statusOf(rsp));
		}
		selectResponses.put(channel, rsp);
	}

	/** Powers the SE on at first use, then sends one APDU; device errors come as IOException. */
	private synchronized byte[] call(byte[] apdu) throws IOException {
		if (!isConnected()) {
			throw new IOException("device isn't connected");
		}
		try {
			ICCardModule icc = (ICCardModule) ConnUtils.getDeviceManager().getDevice()
					.getStandardModule(ModuleType.COMMON_ICCARD);
			if (atr == null) {
				atr = icc.powerOn(ICCardSlot.SE, ICCardType.CPUCARD);
			}
			return icc.call(ICCardSlot.SE, ICCardType.CPUCARD, apdu, APDU_TIMEOUT, TimeUnit.SECONDS);
		} catch (RuntimeException e) {
			atr = null;
			throw new IOException("SE call failed: " + e.getMessage(), e);
		}
	}

	private static boolean isOk(byte[] rsp) {
		return rsp != null && rsp.length >= 2 && rsp[rsp.length - 2] == (byte) 0x90 && rsp[rsp.length - 1] == 0;
	}

	private static String statusOf(byte[] rsp) {
		if (rsp == null || rsp.length < 2) {
			return "no status";
		}
		return String.format("%02X%02X", rsp[rsp.length - 2], rsp[rsp.length - 1]);
	}
}
