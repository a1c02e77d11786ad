/*
 * Turns messages from the recorder thread into listener callbacks and controller-state changes on
 * the handler's Looper thread. Only what == 2 is interpreted. Its arg1 is a ReaderState ordinal,
 * which buildEventCodeMap translates into a case number, and that number picks the action. Decode
 * results are read back from session.recorder rather than from the message. Every message then
 * also goes to the base Handler.handleMessage.
 */
package com.fenvetix.cswiper;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class SessionHandler extends Handler {
	/**
	 * Indexed by ReaderState ordinal and filled once on first use. Any slot left unassigned stays
	 * 0, matches no case, and is ignored.
	 */
	private static int[] eventCodeMap;
	/**
	 * A weak reference keeps queued messages from holding the session alive; a message that
	 * arrives after the reference is cleared is ignored below.
	 */
	private WeakReference<CSwiperSession> sessionRef;

	SessionHandler(CSwiperSession session) {
		this.sessionRef = new WeakReference<>(session);
	}

	@Override
	public final void handleMessage(Message msg) {
		CSwiperSession session = this.sessionRef.get();

		switch (msg.what) {
		case 2:
			// Messages that arrive after the session has been collected, or before start has
			// created a recorder, are dropped.
			if (session == null || session.recorder == null) {
				return;
			}
			// arg1 must be a valid ordinal, otherwise values() indexing throws
			// ArrayIndexOutOfBoundsException.
			ReaderState state = ReaderState.values()[msg.arg1];

			// Example: DECODE_CARD_SUCCESS maps to 28, which reports the decoded card; IDLE maps
			// to 1, which does nothing.
			switch (buildEventCodeMap()[state.ordinal()]) {
			case 1:
				break;
			case 2:
				// FAIL_TO_START reports code -2 and ERROR reports -1, each with the text carried
				// in msg.obj.
				session.notifyError(-2, (String) msg.obj);
				break;
			case 3:
				session.notifyError(-1, (String) msg.obj);
				break;
			case 4:
				session.state = CSwiperController$CSwiperControllerState.STATE_IDLE;
				session.listener.onInterrupted();
				break;
			case 5:
				session.state = CSwiperController$CSwiperControllerState.STATE_IDLE;
				session.listener.onTimeout();
				break;
			case 6:
				// NO_DEVICES_DETECTED goes out as onNoDeviceDetected through the session, which
				// also resets state.
				session.notifyTimeout();
				break;
			case 7:
			case 31:
				// Both a missing firmware version (7) and a failed firmware decode (31) report -4
				// with an empty message.
				session.notifyError(-4, "");
				break;
			case 8:
			case 32:
				// A missing battery voltage (8) and a failed battery decode (32) share code -5.
				session.notifyError(-5, "");
				break;
			case 9:
			case 33:
				// A missing KSN (9) and a failed KSN decode (33) share code -3.
				session.notifyError(-3, "");
				break;
			case 10:
			case 11:
				break;
			case 12:
				// RECORDING_CARD tells the listener the reader is waiting for a swipe.
				session.listener.onWaitingForCardSwipe();
				break;
			case 13:
				// the comparison result is not used
				((String) msg.obj).equalsIgnoreCase("1");
				break;
			case 14:
			case 15:
				break;
			case 16:
				// INVALID_WORKING_KEYS and WORKING_KEYS_RECEIVE_FAILED get fixed messages, unlike
				// the other error cases.
				session.notifyError(-6, "Invalid working key pair(s).");
				break;
			case 17:
				session.notifyError(-7, "Unable to connect to device.");
				break;
			case 18:
				// CARD_SWIPE_DETECTED arrives before decoding starts and leaves state unchanged.
				session.listener.onCardSwipeDetected();
				break;
			case 19:
			case 20:
			case 21:
				break;
			case 22:
				// DECODING_CARD is the only event that moves the state away from idle.
				session.state = CSwiperController$CSwiperControllerState.STATE_DECODING;
				session.listener.onDecodingStart();
				break; 
			case 23:
				break;
			case 24:
				break;
			case 25:
			case 26:
				// Firmware, battery and KSN successes only return the state to idle, with no
				// callback.
				session.state = CSwiperController$CSwiperControllerState.STATE_IDLE;
				break;
			case 27:
				session.state = CSwiperController$CSwiperControllerState.STATE_IDLE;
				break;
			case 28:
				// Format code "06" becomes "36" and "08" becomes "38"; any other code is passed
				// through unchanged.
				String format = session.recorder.getFormatCode();
				if (format.equalsIgnoreCase("06")) {
					format = "36";
				} else if (format.equalsIgnoreCase("08")) {
					format = "38";
				}
				
				// Each value is taken from the recorder and passed in the listener's parameter
				// order, and state is set to idle before onDecodeCompleted runs.
				String ksn = session.recorder.getKsn();
				String maskedCN = session.recorder.getTrack1();
				int lenCN = session.recorder.getTrack1Length();
				int lenExpDate = session.recorder.getTrack2Length();
				int lenServiceCode = session.recorder.getTrack3Length();
				String maskedExpDate = session.recorder.getTrack2();
				String pan = session.recorder.getCardNumber();
				String expDate = session.recorder.getExpirationDate();
				String svcCode = session.recorder.getCardholderName();
				session.state = CSwiperController$CSwiperControllerState.STATE_IDLE;
				session.listener.onDecodeCompleted(format, ksn, maskedCN,
						lenCN, lenExpDate, lenServiceCode, maskedExpDate, pan,
						expDate, svcCode);
				break;
			case 29:
				String s1 = (String) msg.obj;
				
				// the key is resolved but not reported
				CSwiperController$PINKey key1 = CSwiperController$PINKey.KEY_UNKNOWN;
				// "E" matches but leaves KEY_UNKNOWN, as does any number outside 0 to 9.
				if (s1.equalsIgnoreCase("A")) {
					key1 = CSwiperController$PINKey.KEY_PIN;
				} else if (s1.equalsIgnoreCase("B")) {
					key1 = CSwiperController$PINKey.KEY_BACK;
				} else if (s1.equalsIgnoreCase("C")) {
					key1 = CSwiperController$PINKey.KEY_CANCEL;
				} else if (s1.equalsIgnoreCase("D")) {
					key1 = CSwiperController$PINKey.KEY_ENTER;
				} else if (s1.equalsIgnoreCase("E")) {
				} else if (s1.equalsIgnoreCase("F")) {
					key1 = CSwiperController$PINKey.KEY_CLEAR;
				} else {
					// A string that is not A to F and not an integer makes parseInt throw
					// NumberFormatException here on the handler thread.
					switch (Integer.parseInt(s1)) {
					case 0:
						key1 = CSwiperController$PINKey.KEY_0;
						break;
					case 1:
						key1 = CSwiperController$PINKey.KEY_1;
						break;
					case 2:
						key1 = CSwiperController$PINKey.KEY_2;
						break;
					case 3:
						key1 = CSwiperController$PINKey.KEY_3;
						break;
					case 4:
						key1 = CSwiperController$PINKey.KEY_4;
						break;
					case 5:
						key1 = CSwiperController$PINKey.KEY_5;
						break;
					case 6:
						key1 = CSwiperController$PINKey.KEY_6;
						break;
					case 7:
						key1 = CSwiperController$PINKey.KEY_7;
						break;
					case 8:
						key1 = CSwiperController$PINKey.KEY_8;
						break;
					case 9:
						key1 = CSwiperController$PINKey.KEY_9;
					}
				}
				break;
			case 30:
				// DECODE_EPB_SUCCESS reports through the same extraction and format rewrite as a
				// card success.
				String format1 = session.recorder.getFormatCode();
				if (format1.equalsIgnoreCase("06")) {
					format1 = "36";
				} else if (format1.equalsIgnoreCase("08")) {
					format1 = "38";
				}
				String ksn1 = session.recorder.getKsn();
				String maskedCN1 = session.recorder.getTrack1();
				int lenCN1 = session.recorder.getTrack1Length();
				int lenExpDate1 = session.recorder.getTrack2Length();
				int lenServiceCode1 = session.recorder.getTrack3Length();
				String maskedExpDate1 = session.recorder.getTrack2();
				String pan1 = session.recorder.getCardNumber();
				String expDate1 = session.recorder.getExpirationDate();
				String svcCode1 = session.recorder.getCardholderName();
				session.state = CSwiperController$CSwiperControllerState.STATE_IDLE;
				session.listener.onDecodeCompleted(format1, ksn1, maskedCN1, lenCN1,
						lenExpDate1, lenServiceCode1, maskedExpDate1, pan1,
						expDate1, svcCode1);
				break;
			case 34:
			case 35:
			case 36:
				session.state = CSwiperController$CSwiperControllerState.STATE_IDLE;
				// Card, PIN and EPB decode failures all pass the recorder's decode result to
				// onDecodeError after resetting state.
				session.listener.onDecodeError(session.recorder.getDecodeResult());
				break;
			default:
				break;
			}
			break;
		}

		// Runs for every message, whether handled above, dropped by the early return's bypass, or
		// outside what == 2. The early return skips it.
		super.handleMessage(msg);
	}

	// maps each reader state to the case number handled above
	private static int[] buildEventCodeMap() {
		// The table is built on first call and cached in the static field, so later messages reuse
		// it.
		if (eventCodeMap == null) {
			int[] events = new int[ReaderState.values().length];

			// Each entry has its own NoSuchFieldError catch, so a constant absent from ReaderState
			// at run time leaves that slot 0 instead of failing the whole table.
			try {
				events[ReaderState.CARD_SWIPE_DETECTED.ordinal()] = 18;
			} catch (NoSuchFieldError e) {
			}
			try {
				events[ReaderState.CARD_SWIPE_ENABLED.ordinal()] = 15;
			} catch (NoSuchFieldError e) {
			}
			try {
				events[ReaderState.DECODE_BATTERY_VOLTAGE_FAIL.ordinal()] = 32;
			} catch (NoSuchFieldError e) {
			}
			try {
				events[ReaderState.DECODE_BATTERY_VOLTAGE_SUCCESS.ordinal()] = 26;
			} catch (NoSuchFieldError e) {
			}
			try {
				events[ReaderState.DECODE_CARD_FAIL.ordinal()] = 34;
			} catch (NoSuchFieldError e) {
			}
			try {
				events[ReaderState.DECODE_CARD_SUCCESS.ordinal()] = 28;
			} catch (NoSuchFieldError e) {
			}
			try {
				events[ReaderState.DECODE_EPB_FAIL.ordinal()] = 36;
			} catch (NoSuchFieldError e) {
			}
			try {
				events[ReaderState.DECODE_EPB_SUCCESS.ordinal()] = 30;
			} catch (NoSuchFieldError e) {
			}
			try {
				events[ReaderState.DECODE_FIRMWARE_VERSION_FAIL.ordinal()] = 31;
			} catch (NoSuchFieldError e) {
			}
			try {
				events[ReaderState.DECODE_FIRMWARE_VERSION_SUCCESS.ordinal()] = 25;
			} catch (NoSuchFieldError e) {
			}
			try {
				events[ReaderState.DECODE_KSN_FAIL.ordinal()] = 33;
			} catch (NoSuchFieldError e) {
			}
			try {
				events[ReaderState.DECODE_KSN_SUCCESS.ordinal()] = 27;
			} catch (NoSuchFieldError e) {
			}
			try {
				events[ReaderState.DECODE_PIN_FAIL.ordinal()] = 35;
			} catch (NoSuchFieldError e) {
			}
			try {
				events[ReaderState.DECODE_PIN_SUCCESS.ordinal()] = 29;
			} catch (NoSuchFieldError e) {
			}
			try {
				events[ReaderState.DECODING_CARD.ordinal()] = 22;
			} catch (NoSuchFieldError e) {
			}
			try {
				events[ReaderState.DECODING_EPB.ordinal()] = 24;
			} catch (NoSuchFieldError e) {
			}
			try {
				events[ReaderState.DECODING_INFO.ordinal()] = 20;
			} catch (NoSuchFieldError e) {
			}
			try {
				events[ReaderState.DECODING_KSN.ordinal()] = 21;
			} catch (NoSuchFieldError e) {
			}
			try {
				events[ReaderState.DECODING_PIN.ordinal()] = 23;
			} catch (NoSuchFieldError e) {
			}
			try {
				events[ReaderState.EPB_DETECTED.ordinal()] = 19;
			} catch (NoSuchFieldError e) {
			}
			try {
				events[ReaderState.ERROR.ordinal()] = 3;
			} catch (NoSuchFieldError e) {
			}
			try {
				events[ReaderState.FAIL_TO_START.ordinal()] = 2;
			} catch (NoSuchFieldError e) {
			}
			try {
				events[ReaderState.IDLE.ordinal()] = 1;
			} catch (NoSuchFieldError e) {
			}
			try {
				events[ReaderState.INTERRUPTED.ordinal()] = 4;
			} catch (NoSuchFieldError e) {
			}
			try {
				events[ReaderState.INVALID_WORKING_KEYS.ordinal()] = 16;
			} catch (NoSuchFieldError e) {
			}
			try {
				events[ReaderState.NO_BATTERY_VOLTAGE_DETECTED.ordinal()] = 8;
			} catch (NoSuchFieldError e) {
			}
			try {
				events[ReaderState.NO_DEVICES_DETECTED.ordinal()] = 6;
			} catch (NoSuchFieldError e) {
			}
			try {
				events[ReaderState.NO_FIRMWARE_VERSION_DETECTED.ordinal()] = 7;
			} catch (NoSuchFieldError e) {
			}
			try {
				events[ReaderState.NO_KSN_DETECTED.ordinal()] = 9;
			} catch (NoSuchFieldError e) {
			}
			try {
				events[ReaderState.RECORDING_CARD.ordinal()] = 12;
			} catch (NoSuchFieldError e) {
			}
			try {
				events[ReaderState.RECORDING_EPB.ordinal()] = 14;
			} catch (NoSuchFieldError e) {
			}
			try {
				events[ReaderState.RECORDING_INFO.ordinal()] = 10;
			} catch (NoSuchFieldError e) {
			}
			try {
				events[ReaderState.RECORDING_KSN.ordinal()] = 11;
			} catch (NoSuchFieldError e) {
			}
			try {
				events[ReaderState.RECORDING_PIN.ordinal()] = 13;
			} catch (NoSuchFieldError e) {
			}
			try {
				events[ReaderState.TIMEOUT.ordinal()] = 5;
			} catch (NoSuchFieldError e) {
			}
			try {
				events[ReaderState.WORKING_KEYS_RECEIVE_FAILED.ordinal()] = 17;
			} catch (NoSuchFieldError e) {
			}
			// The table is stored only once it is completely filled.
			eventCodeMap = events;
		}

		return eventCodeMap;
	}
}
