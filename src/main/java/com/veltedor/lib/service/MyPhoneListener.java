package com.veltedor.lib.service;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.veltedor.lib.bluetooth.BTLinkerUtils;

import java.util.Random;

public class MyPhoneListener extends PhoneStateListener {
	private Context context;
	private byte key = (byte) 0xd5;
	private String incomingNumber;
	private boolean pending = false;

	public MyPhoneListener(Context context) {
		this.context = context;


	}

	/**
	 * Each argument must be one ASCII hex digit, or Byte.decode throws; e.g. 'A','5' gives 0xA5.
	 */
	private static byte combineNibbles(byte highChar, byte lowChar) {
		byte	i = (byte)(Byte.decode("0x" + new String(new byte[]
				{(byte)highChar})).byteValue() << 4);
		byte	tmp = 0;
		tmp = Byte.decode("0x" + new String(new byte[]
				{(byte)lowChar})).byteValue();
		i = (byte)(i ^ tmp);
		return i;
	}



	private byte checksum(byte[] data) {
		byte i = (byte)(data[0] ^ (byte)(data[1] & (byte)0xFF));
		byte ck = (byte)(i & key);
		return ck;
	}

	/**
	 * Returns the display name, the raw number when no contact matches, or "" when no number is
	 * known.
	 */
	private String lookupContactName(Context context) {
		String name = "";
		if (incomingNumber != null) {
			ContentResolver contentResolver = context.getContentResolver();
			Cursor cursor = contentResolver.query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, incomingNumber), new String[]
					{
							"_id", "number", "display_name", "type",
							"label"}, null, null, null);
			if (cursor.getCount() == 0) {
				name = incomingNumber;
			} else if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				name = cursor.getString(2);
			} else {
				name = "";
			}
			cursor.close();
		}
		return name;
	}

	/**
	 * Reads length*2 hex characters, even index to the high nibble; e.g. "0B" gives {0x0B}.
	 */
	private static byte[] parseHexBytes(byte[] hexChars, int length) {
		byte[] result = new byte[length];
		int i = 0;
		while (true)
		{
			if (i >= length << 1)
				return result;
			int j = 0;
			int n = i % 2 == 1 ? 1 : 0;
			if (n == 0)
			{
				j = 4;
			}
			int m = i >> 1;
			// even characters form the high nibble
			result[m] = ((byte)(result[m]
					| Character.digit((char)hexChars[(i + 0)], 16) << j));
			++i;
		}
	}

	private static byte[] randomBytes() {
		byte[] randombyte = new byte[2];
		Random random = new Random();
		random.nextBytes(randombyte);
		return randombyte;
	}

	/**
	 * Emits UTF-16 code units as lowercase hex; empty input gives "0000", and 'A' becomes "0041".
	 */
	private static String toHexEncoded(String text) {
		String[] hexChars = null;
		String str = "";
		if (text.equals("")) {
			str = "0000";
		}
		else
		{
			hexChars = new String[text.length()];
			int i = 0;
			while (i < text.length()) {
				hexChars[i] = Integer.toHexString(0xFFFF & text.charAt(i));
				while (hexChars[i].length() < 4)
					hexChars[i] = ("0" + hexChars[i]);
				str = str + hexChars[i];
				i++;
			}
		}
		return str;
	}

	/**
	 * Expects an even digit count; an odd trailing digit is dropped.
	 */
	private static byte[] hexToBytes(String hex) {
		byte[] result = new byte[hex.length() / 2];
		byte[] bytes = hex.getBytes();
		int i = 0;
		while (i < hex.length() / 2) {
			result[i] = combineNibbles(bytes[(i << 1)], bytes[((i << 1) + 1)]);
			i++;
		}
		return result;
	}

	/**
	 * Example: 11 gives "b", padded to "0b", giving {0x0B}.
	 */
	private static byte[] hexToBytesPadded(String hex) {
		// pad out potentially missing leading zero
		String str = hex;
		while (str.length() % 2 != 0) {
			str = "0" + str;
		}
		return parseHexBytes(str.getBytes(), str.length() >> 1);
	}

	/**
	 * Sets pending so the next idle or off-hook state sends one hangup frame.
	 */
	private void sendCallerInfo() {
		if (BTLinkerUtils.getInstance() != null) {
			if (BTLinkerUtils.getInstance().isConnected()) {
				pending = true;
				String str = lookupContactName(context);
				if (str != null) {
					str = toHexEncoded(str);
					byte[] nameBytes = hexToBytes(str);
					int nameLength = nameBytes.length;
					// Names are cut to 24 bytes, 12 UTF-16 chars, so the frame is at most 35
					// bytes.
					if (nameBytes.length > 24)
						nameLength = 24;
					int i = nameLength;
					// Nine header bytes, the name, then two trailer bytes.
					byte[] buffer = new byte[nameLength + 11];
					byte[] tmp_data = randomBytes();
					byte m_checksum = checksum(tmp_data);
					byte b3 = (byte)(m_checksum ^ 0x03);// xor with static value 3
					int q = 0;
					while (q < i) {
						// Each name byte is XORed with the checksum of the two random bytes.
						buffer[q + 9] = ((byte)(nameBytes[q] ^ m_checksum));
						q += 1;
					}
					// Only lengthBytes[0] is used, which holds while frames stay under 256 bytes;
					// e.g. 11 + 24 = 35 = 0x23.
					byte[] lengthBytes = hexToBytesPadded(Integer.toHexString(buffer.length));
					byte[] header = new byte[9];
					header[0] = ((byte)0x8A);
					header[1] = ((byte)0xFF);
					header[2] = ((byte)0);
					header[3] = ((byte)lengthBytes[0]);
					header[4] = ((byte)0xC7);
					header[5] = ((byte)0x13);
					header[6] = ((byte)tmp_data[0]);
					header[7] = ((byte)tmp_data[1]);
					header[8] = ((byte)b3);
					System.arraycopy(header, 0, buffer, 0, 9);
					buffer[(buffer.length - 2)] = ((byte)0);
					buffer[(buffer.length - 1)] = ((byte)6);
					StringBuilder hexDump = new StringBuilder(buffer.length);

					for(byte b : buffer) {
						hexDump.append(String.format("%02X ", b));
					}
					BTLinkerUtils.getInstance().write(buffer);
				}
			}
		}
	}

	private void sendHangup() {
		if ((BTLinkerUtils.getInstance() != null) && (BTLinkerUtils.getInstance().isConnected())) {
			byte[] packet = new byte[11];
			byte[] temp_data = randomBytes();
			byte hangup_type = (byte)(checksum(temp_data) ^ 0x01);
			byte[] lengthBytes = hexToBytesPadded(Integer.toHexString(packet.length));
			// The header array is the whole 11-byte frame; byte 9 stays zero.
			byte[] header = new byte[11];
			header[0] = ((byte)0x8A);
			header[1] = ((byte)0xFF);
			header[2] = ((byte)0);
			header[3] = ((byte)lengthBytes[0]);
			header[4] = ((byte)0xC7);
			header[5] = ((byte)0x19);// hangup
			header[6] = ((byte)temp_data[0]);
			header[7] = ((byte)temp_data[1]);
			header[8] = ((byte)hangup_type);
			header[10] = ((byte)6);
			System.arraycopy(header, 0, packet, 0, 11);
			BTLinkerUtils.getInstance().write(packet);
		}
	}

	/**
	 * 重写onCallStateChanged
	 */
	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		
		super.onCallStateChanged(state, incomingNumber);

		// Off-hook and idle each send the hangup only after a ringing frame; pending stops a
		// second send.
		switch (state) {
		case TelephonyManager.CALL_STATE_IDLE:// 挂断
			if (pending) {
				pending = false;
				sendHangup();
			}
			break;
		case TelephonyManager.CALL_STATE_RINGING:// 响铃
			// Stored first, since the lookup reads this field.
			this.incomingNumber = incomingNumber;
			String name = lookupContactName(context);
			sendCallerInfo();
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:// 接听
			if (pending) {
				pending = false;
				sendHangup();
			}
			break;
		}
	}

}
