package com.fenvetix.cswiper;

/**
 * Turns the recorded reply of the reader into a frame and reads its fields. A reply frame has the
 * same form as the commands SwiperAudioEncoder sends: code, payload length, payload, then the
 * CRC-8 of ChecksumCalculator over code, length and payload. decode returns code, length and
 * payload (the CRC dropped); a reply of one status byte is returned as that byte alone.
 * <p>
 * Payloads: KSN reply (code 2) 10 bytes KSN; firmware (0) hardware, major, minor, build;
 * battery (9) millivolts big-endian; working keys (7) status, 1 = accepted; PIN key (0x98) the
 * key code; encrypted PIN (0x99) 10 bytes KSN and 8 bytes PIN block; card formats (0x34..0x44)
 * 10 bytes KSN, track 1, 2 and 3 lengths, PAN length and PAN (ASCII, masked by the reader), 4
 * bytes expiry YYMM (ASCII), name length and name (ASCII), then the encrypted tracks 1, 2 and 3.
 * <p>
 * Fields that are absent come back as the literal "" (CardRecorder tests them with ==).
 */
final class CardDecoder {
	private static final int KSN_LENGTH = 10;
	private static final int PIN_BLOCK_LENGTH = 8;
	// code, length, KSN, three track lengths
	private static final int PAN_OFFSET = 2 + KSN_LENGTH + 3;

	private CardDecoder() {
	}

	/**
	 * Tries the four edge detections of SignalDecoder in turn and keeps the first reply whose CRC
	 * holds; empty when nothing could be read.
	 */
	static char[] decode(short[] samples) {
		char[] status = null;
		for (int mode = 1; mode <= 4; mode++) {
			char[] raw = SignalDecoder.decodeBits(samples, samples.length, mode, ProtocolCode.maxLength());
			if (raw.length >= 3) {
				int length = raw[1];
				if (length + 3 <= raw.length && ChecksumCalculator.checksum(raw, length + 2) == raw[length + 2]) {
					char[] frame = new char[length + 2];
					System.arraycopy(raw, 0, frame, 0, frame.length);
					return frame;
				}
			} else if (raw.length == 1 && status == null) {
				status = raw;
			}
		}
		return status != null ? status : new char[0];
	}

	/** Nothing read is a bad swipe; a lone status byte that is not a timeout is unknown. */
	static CSwiperController.DecodeResult getDecodeResult(char[] decoded) {
		if (decoded == null || decoded.length == 0) {
			return CSwiperController.DecodeResult.DECODE_SWIPE_FAIL;
		}
		return CSwiperController.DecodeResult.DECODE_UNKNOWN_ERROR;
	}

	/** The reader closes its swipe window by sending the enable-swipe code alone. */
	static boolean isTimeout(char[] decoded) {
		return decoded != null && decoded.length == 1 && decoded[0] == ProtocolCode.COMMAND_ENABLE_SWIPE.getCode();
	}

	static String[] parseFirmwareVersion(char[] decoded) {
		if (!hasPayload(decoded, ProtocolCode.COMMAND_GET_FIRMWARE.getCode(), 4)) {
			return new String[0];
		}
		String[] parts = new String[4];
		for (int i = 0; i < 4; i++) {
			parts[i] = Integer.toString(decoded[2 + i]);
		}
		return parts;
	}

	/** Volts, or -1 when the reply is not a battery reply. */
	static double parseBatteryVoltage(char[] decoded) {
		if (!hasPayload(decoded, ProtocolCode.COMMAND_GET_BATTERY_VOLTAGE.getCode(), 2)) {
			return -1.0d;
		}
		return ((decoded[2] << 8) | decoded[3]) / 1000.0d;
	}

	static String getKsn(char[] decoded) {
		return hex(decoded, 2, KSN_LENGTH);
	}

	static boolean isWorkingKeyResponse(char[] decoded) {
		return hasPayload(decoded, ReaderCommand.ENABLE_SWIPE_WITH_WK.getCode(), 1);
	}

	static int getWorkingKeyStatus(char[] decoded) {
		return decoded[2];
	}

	static boolean isPinResponse(char[] decoded) {
		return decoded.length >= 2 && decoded[0] == ProtocolCode.COMMAND_GET_PIN.getCode();
	}

	/** The key code as two hex digits, e.g. "0D" for enter. */
	static String getPin(char[] decoded) {
		return hex(decoded, 2, 1);
	}

	static boolean isEpbResponse(char[] decoded) {
		return decoded.length >= 2 && decoded[0] == ProtocolCode.COMMAND_GET_EPB.getCode();
	}

	static String getEpbFirst(char[] decoded) {
		return hex(decoded, 2, KSN_LENGTH);
	}

	static String getEpbSecond(char[] decoded) {
		return hex(decoded, 2 + KSN_LENGTH, PIN_BLOCK_LENGTH);
	}

	/** The format id as two hex digits, e.g. "36"; "" for anything but a card reply. */
	static String getFormatCode(char[] decoded) {
		if (decoded.length < 2 || decoded[0] < ProtocolCode.FORMAT_ID_34.getCode()
				|| decoded[0] > ProtocolCode.FORMAT_ID_44.getCode()) {
			return "";
		}
		return String.format("%02X", (int) decoded[0]);
	}

	static int getTrack1Length(char[] decoded) {
		return cardByte(decoded, 0);
	}

	static int getTrack2Length(char[] decoded) {
		return cardByte(decoded, 1);
	}

	static int getTrack3Length(char[] decoded) {
		return cardByte(decoded, 2);
	}

	static String getCardNumber(char[] decoded) {
		return text(decoded, PAN_OFFSET + 1, cardByte(decoded, 3));
	}

	static String getExpirationDate(char[] decoded) {
		return text(decoded, expiryOffset(decoded), 4);
	}

	static String getCardholderName(char[] decoded) {
		int offset = expiryOffset(decoded) + 4;
		return offset < decoded.length ? text(decoded, offset + 1, decoded[offset]) : "";
	}

	static String getTrack1(char[] decoded) {
		return hex(decoded, trackOffset(decoded), getTrack1Length(decoded));
	}

	static String getTrack2(char[] decoded) {
		return hex(decoded, trackOffset(decoded) + getTrack1Length(decoded), getTrack2Length(decoded));
	}

	static String getTrack3(char[] decoded) {
		return hex(decoded, trackOffset(decoded) + getTrack1Length(decoded) + getTrack2Length(decoded),
				getTrack3Length(decoded));
	}

	private static boolean hasPayload(char[] decoded, int code, int length) {
		return decoded.length >= 2 + length && decoded[0] == code;
	}

	// The byte at index i after the KSN of a card reply (track lengths, then PAN length); 0 past the end.
	private static int cardByte(char[] decoded, int i) {
		int offset = 2 + KSN_LENGTH + i;
		return getFormatCode(decoded) != "" && offset < decoded.length ? decoded[offset] : 0;
	}

	private static int expiryOffset(char[] decoded) {
		return PAN_OFFSET + 1 + cardByte(decoded, 3);
	}

	private static int trackOffset(char[] decoded) {
		int offset = expiryOffset(decoded) + 4;
		return offset < decoded.length ? offset + 1 + decoded[offset] : decoded.length;
	}

	private static String hex(char[] decoded, int offset, int length) {
		if (length <= 0 || offset + length > decoded.length) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = offset; i < offset + length; i++) {
			sb.append(String.format("%02X", (int) decoded[i]));
		}
		return sb.toString();
	}

	private static String text(char[] decoded, int offset, int length) {
		if (length <= 0 || offset + length > decoded.length) {
			return "";
		}
		return new String(decoded, offset, length);
	}
}
