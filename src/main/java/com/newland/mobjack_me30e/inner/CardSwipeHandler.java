/*
 * Turns the reader's decoded frames into session state and posts the controller's runnables on
 * this object's Handler, so every listener callback runs on that Handler's thread. handlePacket
 * dispatches each frame on its command byte at index 3. Acknowledgements end the resend cycle and
 * start recording. Key serial frames store the KSN and send the pending start command. Swipe, card
 * info and status frames fill a SwipeRecord or FrameData, or map an ErrorCode. Each runnable reads
 * the field set just before it is posted. Timed states go through the headset detector's
 * setStateDelayed, and -1 is passed once a wait has been answered.
 */
package com.newland.mobjack_me30e.inner;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;

import com.fenvetix.cswiper6.CSwiperController;
import com.newland.mobjack.inner.CardSwipeSession;
import com.newland.mobjack.inner.ErrorCode;

/**
 * The reader's session: handles decoded frames and posts the listener callbacks. As the host of
 * the shared audio pieces it gets the monitor's timers: state 1 (power-on poll) calls onCancel,
 * state 3 (command answer wait) calls probeDevice, the swipe and PIN waits (2, 4) end in onError.
 */
final class CardSwipeHandler implements CardSwipeSession {
    /**
     * Set just before cardResultRunnable is posted, so that runnable reads the latest decode
     * outcome.
     */
    CSwiperController.DecodeResult decodeResult;
    /**
     * Mapped result from finishWithResult, set before cardInfoRunnable is posted.
     */
    ErrorCode lastResult;
    SwipeRecord swipeRecord;
    FrameData cardInfo;
    byte[] responseBytes;
    /**
     * Becomes true when a key serial frame is handled; after that retryCommand stops polling.
     */
    boolean dataReady;
    /**
     * Counts non-zero frame statuses and wraps to 0 after the third, so it stays in 0..3.
     */
    int retryCount;
    private Handler handler;
    boolean initialized;
    /**
     * Low six bits of byte 4 of a command 58 frame.
     */
    int sequence;
    final CSwiperReader controller;
    /**
     * Last KSN string; in continuous mode reportDecodeResult drops results while it is still
     * empty.
     */
    String cardData;
    private Context context;
    /**
     * Cleared, with retryAttempts, when an acknowledgement echoes lastPacket; while set,
     * resendIfPending resends on each idle tick.
     */
    boolean retryPending;
    int retryAttempts;

    /**
     * new Handler() binds to the Looper of the constructing thread, so this must be built on a
     * Looper thread, where all posted callbacks then run.
     */
    public CardSwipeHandler(CSwiperReader cSwiperController, Context context2) {
        controller = cSwiperController;
        cardData = "";
        sequence = 0;
        swipeRecord = null;
        cardInfo = null;
        responseBytes = null;
        dataReady = false;
        retryCount = 0;
        retryPending = false;
        initialized = false;
        retryAttempts = 0;
        context = context2;
        handler = new Handler();
    }

    /**
     * Arms monitor state i to fire after j milliseconds; the class comment lists what each state
     * calls.
     */
    private void scheduleTimer(int i, long j) {
        controller.headsetDetector.setStateDelayed(i, j);
    }

    private void deliverCardInfo(FrameData info) {
        cardInfo = info;
        handler.post(controller.auxResultRunnable);
    }

    private void deliverSwipeRecord(SwipeRecord record) {
        swipeRecord = record;
        handler.post(controller.readResultRunnable);
    }

    /**
     * Only commands 58 and 59 are handled; any other command byte returns with nothing changed. A
     * 58 frame needs 15 bytes, with the sequence at byte 4 and the KSN at bytes 5 to 12. A 59
     * frame needs 27 bytes, with the KSN at bytes 17 to 24. A shorter frame still marks data
     * ready, with format left at its initial value.
     */
    private void handleKsnFrame(byte[] bArr) {
        System.out.println("");
        if (bArr != null && bArr.length >= 4) {
            String format = "";
            switch (bArr[3]) {
                case 58:
                    if (bArr.length >= 15) {
                        byte rawSequence = bArr[4];
                        // Masking keeps the low six bits, e.g. 0x6A & 63 = 0x2A = 42.
                        sequence = bArr[4] & 63;
                        format = String.format("", new Object[]{Byte.valueOf(bArr[5]), Byte.valueOf(bArr[6]), Byte.valueOf(bArr[7]), Byte.valueOf(bArr[8]), Byte.valueOf(bArr[9]), Byte.valueOf(bArr[10]), Byte.valueOf(bArr[11]), Byte.valueOf(bArr[12])});
                        System.out.println("" + (int) rawSequence + "" + format);
                        System.out.println("");
                    }
                    break;
                case 59:
                    if (bArr.length >= 27) {
                        format = String.format("", new Object[]{Byte.valueOf(bArr[17]), Byte.valueOf(bArr[18]), Byte.valueOf(bArr[19]), Byte.valueOf(bArr[20]), Byte.valueOf(bArr[21]), Byte.valueOf(bArr[22]), Byte.valueOf(bArr[23]), Byte.valueOf(bArr[24])});
                    }
                    break;
                default:
                    return;
            }
            dataReady = true;
            cardData = format;
            controller.defaultKsn = format;
            // The start command goes out only after startRecording has set status to 1 and outside
            // continuous mode. startMode 0 sends a fixed command, 1 sends pendingInput and 2
            // requests a PIN.
            if (!(controller.status == 0 || controller.continuous)) {
                if (controller.startMode == 0) {
                    CSwiperReader.dispatchCommand(controller, "");
                } else if (controller.startMode == 1) {
                    CSwiperReader.dispatchCommand(controller, controller.pendingInput);
                } else if (controller.startMode == 2) {
                    controller.sendPinRequest();
                }
            }
        }
    }

    /**
     * Reads bytes 5 to 12, the same KSN position as a command 58 frame.
     */
    private static String formatKsn(byte[] bArr) {
        return String.format("", new Object[]{Byte.valueOf(bArr[5]), Byte.valueOf(bArr[6]), Byte.valueOf(bArr[7]), Byte.valueOf(bArr[8]), Byte.valueOf(bArr[9]), Byte.valueOf(bArr[10]), Byte.valueOf(bArr[11]), Byte.valueOf(bArr[12])});
    }

    /**
     * Drops the previous record so stale data is not delivered, then arms state 2 for 45 s; a
     * swipe frame answers this wait.
     */
    private void startSwipeTimeout() {
        swipeRecord = null;
        handler.post(controller.swipeWaitRunnable);
        controller.headsetDetector.setStateDelayed(2, 45000);
    }

    /**
     * Same as the swipe wait, but for the card info frame under state 4.
     */
    private void startCardInfoTimeout() {
        cardInfo = null;
        handler.post(controller.inputWaitRunnable);
        controller.headsetDetector.setStateDelayed(4, 45000);
    }

    private void postResetComplete() {
        handler.post(controller.resetDoneRunnable);
    }

    private void postSwipeDetected() {
        handler.post(controller.swipeDetectedRunnable);
    }

    public final void waitForDevice() {
        controller.state = CSwiperController.CSwiperControllerState.STATE_WAITING_FOR_DEVICE;
        handler.post(controller.waitingRunnable);
    }

    /**
     * State 1 reaches onCancel and so retryCommand, which re-arms this timer; together they form
     * the power-on poll loop.
     */
    public final void startPollTimer(long j) {
        scheduleTimer(1, j);
    }

    /**
     * In continuous mode, results that arrive before any KSN are dropped. DECODE_UNKNOWN_ERROR
     * resends the last command instead of reaching the listener.
     */
    protected final void reportDecodeResult(CSwiperController.DecodeResult cSwiperController$DecodeResult) {
        if (controller.continuous && "".equals(cardData)) {
            return;
        }
        if (cSwiperController$DecodeResult == CSwiperController.DecodeResult.DECODE_UNKNOWN_ERROR) {
            controller.resendLast();
            return;
        }
        decodeResult = cSwiperController$DecodeResult;
        handler.post(controller.cardResultRunnable);
    }

    /**
     * Stops the reader, then maps the code. Null becomes -1 and -3 is kept. Codes above -4,
     * including positive device codes, become -2; e.g. 5 becomes -2. Codes of -4 and below become
     * -3 when the ErrorCode looked up from their low byte has an empty message, else -1.
     */
    public final void finishWithResult(ErrorCode errorResult) {
        controller.stopCSwiper();
        // A copy is mapped, so the shared ErrorCode constants keep their codes for the next error.
        if (errorResult != null) errorResult = new ErrorCode(errorResult.code, errorResult.message);
        if (errorResult == null) {
            errorResult = new ErrorCode(-1, "");
        } else if (errorResult.code != -3) {
            if (errorResult.code > -4) {
                errorResult.code = -2;
            } else if ("".equals(ErrorCode.fromCode((byte) errorResult.code).message)) {
                errorResult.code = -3;
            } else {
                errorResult.code = -1;
            }
        }
        lastResult = errorResult;
        handler.post(controller.cardInfoRunnable);
    }

    /**
     * A status of 0 means the packet held frames. The loop stops at the first null frame. In the
     * cases below, break moves on to the next frame, while return drops the rest of the packet.
     */
    public final void handlePacket(FrameResult frameResult) {
        if (frameResult.getStatus() == 0) {
            for (int i = 0; i < frameResult.getFrameCount(); i++) {
                byte[] frame = frameResult.getFrame(i);
                if (frame == null) {
                    return;
                }
                String format;
                switch (frame[3]) {
                    // Both acknowledgements count only when they echo the first byte of
                    // lastPacket. They end the resend cycle, then either finish a pending reset,
                    // cancelling state 3, or start recording.
                    case -117:
                    case -116:
                        if (frame[3] == controller.lastPacket[0]) {
                            retryPending = false;
                            retryAttempts = 0;
                            if (!controller.resetPending) {
                                startRecording();
                                break;
                            }
                            scheduleTimer(3, -1);
                            postResetComplete();
                        }
                        break;
                    // The reset acknowledgement completes the reset only when status byte 4 is 0.
                    case -115:
                        if (frame[3] == controller.lastPacket[0]) {
                            retryPending = false;
                            retryAttempts = 0;
                            if (frame[4] == 0) {
                                scheduleTimer(3, -1);
                                postResetComplete();
                            }
                        }
                        break;
                    case 58:
                    case 59:
                        // A 58 frame with a sequence outside 40..45 ends the packet. Byte 0x6A
                        // gives 42 and is accepted; 0x30 gives 48 and is not.
                        if (frame[3] == 58) {
                            int i2 = frame[4] & 63;
                            if (i2 < 40 || i2 > 45) {
                                return;
                            }
                        }
                        // Cancels the controller timeout and the state 1 poll, so retryCommand
                        // stops once the key serial has arrived.
                        controller.cancelTimeout();
                        scheduleTimer(1, -1);
                        // For device models other than the two checked, mode 1 writes one more
                        // command and then sleeps 500 ms, which blocks the calling thread.
                        if (!(Build.MODEL.equalsIgnoreCase("") || Build.MODEL.equalsIgnoreCase(""))) {
                            if (frameResult.mode == 1) {
                                controller.serialWriter.queueData(new byte[]{});
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        handleKsnFrame(frame);
                        break;
                    case 81:
                        if (!controller.resetPending) {
                            finishWithResult(ErrorCode.fromCode(frame[4]));
                            break;
                        }
                        return;
                    case 82:
                        if (!controller.resetPending) {
                            // Declared length is the big-endian value of bytes 1 and 2 plus 5,
                            // e.g. 0x00 0x14 gives 25. It must be at least 16 and fit in the
                            // frame.
                            int infoFrameLength = (((frame[1] & 255) << 8) | (frame[2] & 255)) + 5;
                            if (infoFrameLength < 16 || infoFrameLength > frame.length) {
                                finishWithResult(ErrorCode.commError);
                                return;
                            }
                            cardInfo = new FrameData();
                            scheduleTimer(4, -1);
                            format = String.format("", new Object[]{Byte.valueOf(frame[5]), Byte.valueOf(frame[6]), Byte.valueOf(frame[7]), Byte.valueOf(frame[8]), Byte.valueOf(frame[9]), Byte.valueOf(frame[10]), Byte.valueOf(frame[11]), Byte.valueOf(frame[12])});
                            cardInfo.setLabel(format);
                            // The code byte is read unsigned, so 0xFF gives 255, not -1.
                            int code = frame[13] & 255;
                            cardInfo.setCode(code);
                            // Data runs from index 14 and leaves out the last two bytes of the
                            // declared length: 25 - 14 - 2 = 9 bytes. The minimum length of 16
                            // gives an empty array.
                            int dataLength = (infoFrameLength - 14) - 2;
                            byte[] data = new byte[dataLength];
                            System.arraycopy(frame, 14, data, 0, dataLength);
                            cardInfo.setData(data);
                            deliverCardInfo(cardInfo);
                            break;
                        }
                        return;
                    case 90:
                        if (!controller.resetPending) {
                            postSwipeDetected();
                            controller.state = CSwiperController.CSwiperControllerState.STATE_DECODING;
                            handler.post(controller.decodingRunnable);
                            // Status 33 is reported as a failed swipe decode; any other status
                            // goes through the error mapping.
                            if (frame[4] != (byte) 33) {
                                finishWithResult(ErrorCode.fromCode(frame[4]));
                                break;
                            } else {
                                reportDecodeResult(CSwiperController.DecodeResult.DECODE_SWIPE_FAIL);
                                break;
                            }
                        }
                        return;
                    // Swipe data frame, read in order: the KSN at bytes 5 to 12, then the holder
                    // block, the PAN length, the prefix length, prefix bytes, two suffix bytes,
                    // two track3 bytes, then error, expiry and checksum bytes, raw data, and two
                    // trailing bytes.
                    case 93:
                        if (!controller.resetPending) {
                            postSwipeDetected();
                            controller.state = CSwiperController.CSwiperControllerState.STATE_DECODING;
                            handler.post(controller.decodingRunnable);
                            swipeRecord = new SwipeRecord();
                            scheduleTimer(3, -1);
                            format = formatKsn(frame);
                            String format2 = String.format("", new Object[]{Byte.valueOf(frame[13]), Byte.valueOf(frame[14]), Byte.valueOf(frame[15]), Byte.valueOf(frame[16]), Byte.valueOf(frame[17]), Byte.valueOf(frame[18]), Byte.valueOf(frame[19]), Byte.valueOf(frame[20])});
                            int offset = 21;
                            // an unset first block means the value follows in the next eight bytes
                            if ("FFFFFFFFFFFFFFFF".equals(format2)) {
                                format2 = String.format("", new Object[]{Byte.valueOf(frame[21]), Byte.valueOf(frame[22]), Byte.valueOf(frame[23]), Byte.valueOf(frame[24]), Byte.valueOf(frame[25]), Byte.valueOf(frame[26]), Byte.valueOf(frame[27]), Byte.valueOf(frame[28])});
                                offset = 29;
                            }
                            swipeRecord.setHolder(format2);
                            // Each read moves offset one byte forward, past the field it just
                            // consumed.
                            int panLength = frame[offset++] & 255;
                            int prefixLength = frame[offset++] & 255;
                            // The declared length is only checked against the array here; the
                            // fixed reads before it assume the frame is long enough.
                            int frameLength = (((frame[1] & 255) << 8) | (frame[2] & 255)) + 5;
                            if (frameLength > frame.length) {
                                finishWithResult(ErrorCode.commError);
                                return;
                            }
                            swipeRecord.setTotalLength(panLength);
                            // The prefix length includes four extra units; the rest is halved to
                            // give bytes, e.g. 16 gives 12 and then 6 bytes.
                            prefixLength -= 4;
                            try {
                                int count = prefixLength / 2;
                                StringBuffer stringBuffer = new StringBuffer();
                                for (int j = 0; j < count; j++) {
                                    stringBuffer.append(String.format("", new Object[]{Byte.valueOf(frame[offset++])}));
                                }
                                // A prefix string of exactly eight characters is cut to its first
                                // six.
                                if (stringBuffer.toString().length() == 8) {
                                    swipeRecord.setPrefix(stringBuffer.toString().substring(0, 6));
                                } else {
                                    swipeRecord.setPrefix(stringBuffer.toString());
                                }
                                swipeRecord.setSuffix(String.format("", new Object[]{Byte.valueOf(frame[offset++]), Byte.valueOf(frame[offset++])}));
                                swipeRecord.setTrack3(String.format("", new Object[]{Byte.valueOf(frame[offset++]), Byte.valueOf(frame[offset++])}));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            int errorCode = frame[offset++] & 255;
                            int expiry = frame[offset++] & 255;
                            int checksum = frame[offset++] & 255;
                            // A value of 255 in expiry or checksum marks a failed swipe: the
                            // listener gets DECODE_SWIPE_FAIL and the packet ends.
                            if (!(checksum == 255 || expiry == 255)) {
                                // Raw data sits between offset and the two trailing bytes, e.g.
                                // declared length 60 with offset 40 gives 18 bytes.
                                int rawLength = (frameLength - offset) - 2;
                                if (rawLength < 0) {
                                    finishWithResult(ErrorCode.commError);
                                    return;
                                }
                                byte[] rawData = new byte[rawLength];
                                System.arraycopy(frame, offset, rawData, 0, rawData.length);
                                if (swipeRecord == null) {
                                    swipeRecord = new SwipeRecord();
                                }
                                // reset only sets the size; the holder, prefix, suffix and lengths
                                // set above are kept.
                                swipeRecord.reset();
                                swipeRecord.setRawData(rawData);
                                swipeRecord.setTrack1(format);
                                swipeRecord.setErrorCode(errorCode);
                                swipeRecord.setExpiry(expiry);
                                swipeRecord.setChecksum(checksum);
                                deliverSwipeRecord(swipeRecord);
                                break;
                            }
                            reportDecodeResult(CSwiperController.DecodeResult.DECODE_SWIPE_FAIL);
                        }
                        return;
                    case 94:
                        if (!controller.resetPending) {
                            postSwipeDetected();
                            controller.state = CSwiperController.CSwiperControllerState.STATE_DECODING;
                            handler.post(controller.decodingRunnable);
                            reportDecodeResult(CSwiperController.DecodeResult.DECODE_SWIPE_FAIL);
                            break;
                        }
                        return;
                    default:
                        break;
                }
            }
            return;
        } else {
            // Any non-zero status resends the last command.
            switch (frameResult.getStatus()) {
                default:
                    controller.resendLast();
                    break;
                case -2:
                    controller.resendLast();
                    break;
            }
            if (frameResult.status == 0) {
                retryCount = 0;
                return;
            }
            retryCount++;
            if (retryCount > 3) {
                retryCount = 0;
            }
        }
    }

    /**
     * State 3 fires after 1.5 s and reaches resendIfPending through probeDevice.
     */
    public final void startIdleTimer() {
        controller.headsetDetector.setStateDelayed(3, 1500);
    }

    /**
     * Runs on each poll tick and does nothing once the KSN has arrived. A tick after the fifth
     * attempt reports a timeout, so with 2 s ticks the reader gets five polls. Models other than
     * the two checked send a different command on attempts 1 to 3 and only re-arm on attempts 4
     * and 5; the checked models send on every attempt.
     */
    public final void retryCommand() {
        CSwiperReader reader = controller;
        reader.attempts++;
        if (!dataReady) {
            if (controller.attempts > 5) {
                notifyTimeout();
                return;
            }
            if (!(Build.MODEL.equalsIgnoreCase("") || Build.MODEL.equalsIgnoreCase(""))) {
                if (controller.attempts == 1) {
                    controller.serialWriter.queueData(new byte[]{(byte) 61, 0});
                    startPollTimer(2000);
                    return;
                } else if (controller.attempts == 2) {
                    controller.serialWriter.queueData(new byte[]{});
                    startPollTimer(2000);
                    return;
                } else if (controller.attempts == 3) {
                    controller.serialWriter.queueData(new byte[]{});
                    startPollTimer(2000);
                    return;
                } else {
                    startPollTimer(2000);
                    return;
                }
            }
            controller.serialWriter.queueData(new byte[]{});
            startPollTimer(2000);
        }
    }

    /**
     * Posts only while device change detection is on.
     */
    public final void notifyDetected() {
        if (controller.deviceChangeDetection) {
            handler.post(controller.devicePluggedRunnable);
        }
    }

    /**
     * Clears the default KSN, so the next session must read a new key serial before it starts.
     */
    public final void resetSwipe() {
        controller.defaultKsn = "";
        controller.stopCSwiper();
        if (controller.deviceChangeDetection) {
            handler.post(controller.interruptedRunnable);
            handler.post(controller.deviceUnpluggedRunnable);
        }
    }

    /**
     * Setting status to 1 lets a later key serial frame send the start command in handleKsnFrame.
     * startMode 0 or 1 waits for a swipe, and 2 waits for card info.
     */
    public final void startRecording() {
        controller.status = 1;
        controller.state = CSwiperController.CSwiperControllerState.STATE_RECORDING;
        if (controller.startMode == 0 || controller.startMode == 1) {
            startSwipeTimeout();
        } else if (controller.startMode == 2) {
            startCardInfoTimeout();
        }
    }

    public final void notifyTimeout() {
        controller.stopCSwiper();
        if (controller.deviceChangeDetection) {
            handler.post(controller.noDeviceRunnable);
        }
    }

    public final void notifyAborted() {
        controller.stopCSwiper();
        handler.post(controller.abortedRunnable);
    }

    /**
     * Allows two resends, each re-arming state 3 for 1.5 s, then aborts. retryAttempts goes 0 to 1
     * (resend), 1 to 2 (resend), and at 2 it aborts.
     */
    public final void resendIfPending() {
        if (retryPending) {
            if (retryAttempts < 2) {
                controller.serialWriter.queueData(controller.lastPacket);
                scheduleTimer(3, 1500);
                retryAttempts++;
                return;
            }
            retryPending = false;
            retryAttempts = 0;
            notifyAborted();
        }
    }

    /**
     * Joins the external storage root with the package name.
     */
    public final String getExternalFilesPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "" + context.getPackageName() + "";
    }

    public final AudioManager getAudioManager() {
        return (AudioManager) context.getSystemService("");
    }

    public final Context getContext() {
        return context;
    }

    /**
     * Reached from the swipe and card info waits; the error goes through the same mapping as
     * device errors.
     */
    public final void onError(ErrorCode error) {
        finishWithResult(error);
    }

    public final void onTimeout() {
        notifyTimeout();
    }

    public final void onCancel() {
        retryCommand();
    }

    public final void probeDevice() {
        resendIfPending();
    }
}
