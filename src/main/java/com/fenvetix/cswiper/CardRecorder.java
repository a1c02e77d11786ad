package com.fenvetix.cswiper;

import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Process;

import java.lang.reflect.Array;

/**
 * Records reply audio from the card reader on its own thread after sending a command tone, then
 * finds, captures and decodes the signal. The audio buffers and the capture state are static, so
 * only one instance may run at a time.
 */
final class CardRecorder implements Runnable {
    private static final int RECORD_SIZE = 882;
    private int track1Length;
    private int track2Length;
    private int track3Length;
    private boolean running;
    private boolean sendKsn;
    private boolean extended;
    private String formatCode;
    private String ksn;
    private String track1;
    private String track2;
    private String track3;
    private String cardNumber;
    private String expirationDate;
    private String cardholderName;
    private String[] workingKeyNames;
    private String[] workingKeyValues;
    private int wkCount;
    private String firmwareVersion;
    private String batteryVoltage;
    private String pinResult;
    private String epbFirst;
    private String epbSecond;
    private Handler handler;
    private AudioRecord audioRecord;
    AudioTrack audioTrack;
    private ReaderState state;
    private byte[] commandBytes;
    private byte[] pinCommandBytes;
    private ReaderCommand commandType;
    private AudioManager audioManager;
    private int originalVolume;
    private int recordVolume;
    private int waitFrames;
    private Thread playbackThread;
    private PlaybackTask playbackTask;
    private CSwiperController.DecodeResult decodeResult;
    private boolean wantsTimeout;
    private boolean infoOnly;
    private boolean ksnOnly;
    /**
     * Uses the platform minimum buffer for 44100 Hz output with the channel mask 12 and encoding
     * 3. PlaybackTask also writes in chunks of this size.
     */
    static int minBufferSize = AudioTrack.getMinBufferSize(44100, 12, 3);
    private static short[][] recentChunks = null;
    private static int recentCount = 0;
    private static int leadFrames = 0;
    private static int waitLimit = 0;
    private static int frameCount = 0;
    private static int signalFrames = 0;
    private static int framesSinceRetry = 0;
    private static short[][] captured = null;
    private static int capturedCount = 0;
    private static boolean signalDetected = false;

    CardRecorder(Handler handler, AudioManager audioManager, ReaderCommand commandType, int recordVolume, int waitFrames) {
        this.handler = handler;
        this.audioManager = audioManager;
        this.commandType = commandType;
        this.recordVolume = recordVolume;
        this.originalVolume = audioManager.getStreamVolume(3);
        this.waitFrames = waitFrames;
        this.wantsTimeout = true;
    }

    /**
     * Clears the running flag so that captureLoop leaves its loop after the current read. The
     * INTERRUPTED state makes both the loop exit and an in-progress decode finish as INTERRUPTED.
     */
    final void interrupt() {
        this.running = false;
        this.state = ReaderState.INTERRUPTED;
    }

    @Override
    public final void run() {
        recordAndDecode();
    }

    /**
     * Sets up fresh record and playback objects, sends the command, and only then starts recording
     * and captures. Every setup failure ends as FAIL_TO_START, and the stream volume is put back
     * by finish.
     */
    private void recordAndDecode() {
        this.running = true;
        // Runs at a raised thread priority so the audio reads keep pace with 44100 Hz input.
        Process.setThreadPriority(-19);
        if (this.audioManager.getStreamVolume(3) != this.recordVolume) {
            this.audioManager.setStreamVolume(3, this.recordVolume, 16);
        }
        if (this.audioRecord != null) {
            this.audioRecord.stop();
            this.audioRecord.release();
        }
        // The record buffer is 44100 bytes, which holds 22050 16-bit samples, or half a second.
        this.audioRecord = new AudioRecord(1, 44100, 2, 2, 44100);
        boolean ok = this.audioRecord != null;
        if (ok && this.audioRecord.getState() == 0) {
            this.audioRecord.release();
            this.audioRecord = null;
            ok = false;
        }
        if (!ok) {
            finish(ReaderState.FAIL_TO_START, "Failed to start recording.");
            return;
        }
        if (this.audioTrack != null) {
            this.audioTrack.stop();
            this.audioTrack.release();
        }
        this.audioTrack = new AudioTrack(3, 44100, 12, 3, minBufferSize, 1);
        // The volume is set before the null and state check, so a failed construction surfaces
        // here and not in the check below.
        this.audioTrack.setStereoVolume(1.0f, 1.0f);
        ok = this.audioTrack != null;
        if (ok && this.audioTrack.getState() == 0) {
            this.audioTrack.release();
            this.audioTrack = null;
            ok = false;
        }
        if (!ok) {
            finish(ReaderState.FAIL_TO_START, "Failed to start recording.");
            return;
        }
        // A PIN swipe pre-encodes two commands. The PIN entry command is sent only after a card
        // decode succeeds.
        if (this.commandType == ReaderCommand.ENABLE_SWIPE_WITH_PIN) {
            this.commandBytes = SwiperAudioEncoder.encodeCommand(ReaderCommand.ENABLE_SWIPE, this.sendKsn, this.extended);
            this.pinCommandBytes = SwiperAudioEncoder.encodeCommand(ReaderCommand.PIN_ENTRY, this.sendKsn, this.extended);
        } else if (this.commandType == ReaderCommand.ENABLE_SWIPE_WITH_WK) {
            this.commandBytes = SwiperAudioEncoder.encodeWorkingKeyCommand(this.commandType, this.extended, this.wkCount, this.workingKeyNames, this.workingKeyValues);
        } else {
            this.commandBytes = SwiperAudioEncoder.encodeCommand(this.commandType, this.sendKsn, this.extended);
        }
        if (Build.MODEL.equalsIgnoreCase("LG-P970")) {
            try {
                Thread.sleep(100L);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
        // The command starts playing before recording begins, so the reply cannot be missed while
        // the recorder spins up.
        if (!playCommand(this.commandBytes)) {
            finish(ReaderState.FAIL_TO_START, "Failed to start recording.");
            return;
        }
        ok = this.audioRecord != null;
        if (ok && this.audioRecord.getState() == 0) {
            ok = false;
        } else if (ok) {
            this.audioRecord.startRecording();
        }
        if (!ok) {
            finish(ReaderState.FAIL_TO_START, "Failed to start recording.");
            return;
        }
        captureLoop();
    }

    /**
     * Forgets the pre-roll chunks kept while waiting for a signal.
     */
    private static void clearRecent() {
        if (recentChunks != null) {
            for (int i = 0; i < 2; i++) {
                recentChunks[i] = null;
            }
        }
        recentCount = 0;
    }

    /**
     * Starts a new capture from quiet. The buffer holds two pre-roll chunks, leadFrames + 1 signal
     * chunks, and no more.
     */
    private static void resetCapture() {
        clearRecent();
        signalFrames = 0;
        captured = (short[][]) Array.newInstance(short.class, new int[]{leadFrames + 2 + 1, RECORD_SIZE});
        capturedCount = 0;
        signalDetected = false;
    }

    /**
     * Reads 882-sample chunks (20 ms at 44100 Hz, so 50 chunks a second), filters them, and waits
     * for the mean energy to pass a threshold. It then gathers a fixed number of chunks and
     * decodes them. The frame limits below are counted in these chunks.
     */
    private void captureLoop() {
        short[] chunk = new short[RECORD_SIZE];
        short[] current = new short[RECORD_SIZE];
        short[] filterState = new short[4];
        double[] filtered = new double[RECORD_SIZE];
        double[] filterCarry = new double[4];

        // Primes the filter history with one chunk of silence so the first real chunk starts from
        // a settled state.
        System.arraycopy(chunk, 0, current, 0, RECORD_SIZE);
        filterSamples(current, filterState, filtered, filterCarry, RECORD_SIZE);
        System.arraycopy(current, 878, filterState, 0, 4);
        System.arraycopy(filtered, 878, filterCarry, 0, 4);
        recentChunks = (short[][]) Array.newInstance(short.class, new int[]{2, RECORD_SIZE});
        recentCount = 0;

        // Gives the play time of the command in seconds, counting two bytes per sample. For
        // example, 44100 bytes gives 0.25 s, which is about 12 chunks.
        double seconds = this.commandBytes.length / 88200.0;
        leadFrames = 0;
        waitLimit = 0;
        if (this.infoOnly) {
            leadFrames = 5;
            waitLimit = 50;
        } else if (this.ksnOnly) {
            // The limits scale with the length of the command, since the reply can come only after
            // it is played. At 0.25 s, leadFrames is 18 and waitLimit is 37.
            leadFrames = (int) (50.0 * seconds) + 6;
            waitLimit = (int) (50.0 * seconds) + 25;
        } else {
            leadFrames = 42;
            waitLimit = this.waitFrames;
        }

        frameCount = 0;
        signalFrames = 0;
        framesSinceRetry = 0;
        captured = (short[][]) Array.newInstance(short.class, new int[]{leadFrames + 2 + 1, RECORD_SIZE});
        capturedCount = 0;

        // Despite its name, this is true for every command except the working-key one. For that
        // command it turns true once the reader confirms that swipe is enabled.
        boolean wkCommand = this.commandType != ReaderCommand.ENABLE_SWIPE_WITH_WK;
        signalDetected = false;
        if (this.infoOnly) {
            notifyState(ReaderState.RECORDING_INFO, "");
        } else if (this.ksnOnly) {
            notifyState(ReaderState.RECORDING_KSN, "");
        } else if (this.commandType == ReaderCommand.ENABLE_SWIPE || this.commandType == ReaderCommand.ENABLE_SWIPE_WITH_PIN) {
            notifyState(ReaderState.RECORDING_CARD, "");
        }

        while (this.running) {
            int read = this.audioRecord.read(chunk, 0, RECORD_SIZE);
            if (read < 0) {
                finish(ReaderState.ERROR, "Record failed.");
                return;
            }
            System.arraycopy(chunk, 0, current, 0, RECORD_SIZE);
            frameCount++;
            framesSinceRetry++;
            // If no signal has arrived by waitLimit, the request ends here. Swipe commands without
            // wantsTimeout keep listening.
            if (frameCount >= waitLimit && !signalDetected) {
                if (this.commandType == ReaderCommand.GET_FIRMWARE_VERSION) {
                    finish(ReaderState.NO_FIRMWARE_VERSION_DETECTED, "");
                    return;
                }
                if (this.commandType == ReaderCommand.GET_BATTERY_VOLTAGE) {
                    finish(ReaderState.NO_BATTERY_VOLTAGE_DETECTED, "");
                    return;
                }
                if (this.ksnOnly) {
                    finish(ReaderState.NO_KSN_DETECTED, "");
                    return;
                }
                if (this.wantsTimeout) {
                    finish(ReaderState.TIMEOUT, "");
                    return;
                }
            }
            // A working-key command is resent every retryFrames chunks until a reply appears. It
            // gives up at 100 chunks, which is 2 seconds.
            if (this.commandType == ReaderCommand.ENABLE_SWIPE_WITH_WK && !wkCommand && !signalDetected) {
                int retryFrames = (int) (50.0 * seconds) + 17;
                if (frameCount >= 100) {
                    finish(ReaderState.WORKING_KEYS_RECEIVE_FAILED, "");
                    return;
                }
                if (framesSinceRetry >= retryFrames && retryFrames + frameCount < 100) {
                    framesSinceRetry = 0;
                    resetCapture();
                    if (!playCommand(this.commandBytes)) {
                        finish(ReaderState.FAIL_TO_START, "Failed to start recording.");
                        return;
                    }
                }
            }
            // The last four input and output samples are carried into the next chunk so the filter
            // runs across chunk boundaries without a jump.
            filterSamples(current, filterState, filtered, filterCarry, read);
            System.arraycopy(current, 878, filterState, 0, 4);
            System.arraycopy(filtered, 878, filterCarry, 0, 4);

            // Mean energy of the filtered chunk
            double mean = 0.0;
            if (read != 0) {
                double sum = 0.0;
                for (int i = 0; i < RECORD_SIZE; i++) {
                    sum += filtered[i] * filtered[i];
                }
                mean = sum / read;
            }

            if (!signalDetected) {
                // The signal starts when the mean energy passes 300000. The two pre-roll chunks
                // are placed first so the signal's leading edge is decoded too.
                if (mean > 300000.0) {
                    signalDetected = true;
                    signalFrames++;
                    for (int i = 0; i < 2; i++) {
                        if (recentChunks[i] != null) {
                            System.arraycopy(recentChunks[i], 0, captured[capturedCount++], 0, read);
                            recentCount--;
                        }
                    }
                    System.arraycopy(current, 0, captured[capturedCount++], 0, read);
                    continue;
                }
                // Keep the last two quiet chunks so the start of a signal is captured too
                if (recentCount == 2) {
                    for (int i = 0; i <= 0; i++) {
                        recentChunks[0] = null;
                        recentChunks[0] = recentChunks[1];
                        recentChunks[1] = null;
                    }
                    recentCount = 1;
                }
                if (recentChunks.length > 0) {
                    short[] copy = new short[read];
                    System.arraycopy(current, 0, copy, 0, read);
                    recentChunks[recentCount] = copy;
                    recentCount++;
                }
                continue;
            }

            System.arraycopy(current, 0, captured[capturedCount++], 0, read);
            signalFrames++;

            // Decodes once leadFrames chunks past the first signal chunk have been gathered. The
            // buffer is sized to hold exactly this many.
            if (signalFrames - 1 == leadFrames) {
                ReaderState state;
                if (this.state == ReaderState.RECORDING_CARD) {
                    notifyState(ReaderState.DECODING_CARD, "");
                }
                state = decodeCaptured(captured, capturedCount);
                if (this.state == ReaderState.INTERRUPTED) {
                    finish(ReaderState.INTERRUPTED, "Interrupted.");
                    return;
                } else if (state == ReaderState.DECODE_FIRMWARE_VERSION_SUCCESS || state == ReaderState.DECODE_BATTERY_VOLTAGE_SUCCESS || state == ReaderState.DECODE_KSN_SUCCESS) {
                    finish(state, "");
                    return;
                } else if (state != ReaderState.DECODE_CARD_SUCCESS) {
                    if (state == ReaderState.DECODE_PIN_SUCCESS) {
                        notifyState(ReaderState.DECODE_PIN_SUCCESS, pinResult);
                        // Reply "D" means a PIN was entered, so the loop listens up to 100 chunks
                        // for the encrypted PIN block. Reply "E" ends as TIMEOUT, and any other
                        // reply keeps waiting for the PIN.
                        if (pinResult.equalsIgnoreCase("D")) {
                            notifyState(ReaderState.RECORDING_EPB, "");
                            frameCount = 0;
                            leadFrames = 50;
                            waitLimit = 100;
                            resetCapture();
                            continue;
                        } else if (pinResult.equalsIgnoreCase("E")) {
                            finish(ReaderState.TIMEOUT, "");
                            return;
                        } else {
                            notifyState(ReaderState.RECORDING_PIN, "0");
                            resetCapture();
                        }
                    } else if (state == ReaderState.DECODE_EPB_SUCCESS) {
                        finish(state, "");
                        return;
                    } else {
                        finish(state, "DecodeResult: " + decodeResult.name());
                        return;
                    }
                } else if (this.commandType == ReaderCommand.ENABLE_SWIPE_WITH_PIN) {
                    frameCount = 0;
                    leadFrames = 6;
                    waitLimit = 3000;
                    resetCapture();
                    notifyState(ReaderState.RECORDING_PIN, "1");
                    if (!playCommand(this.pinCommandBytes)) {
                        finish(ReaderState.FAIL_TO_START, "Failed to start recording.");
                        return;
                    }
                } else {
                    finish(state, "DecodeResult: " + decodeResult.name());
                    return;
                }
            } else if (signalFrames - 1 == 6 && this.wantsTimeout) {
                if (mean > 300000.0) {
                    if (wkCommand) {
                        if (this.state == ReaderState.RECORDING_CARD) {
                            notifyState(ReaderState.CARD_SWIPE_DETECTED, "");
                        } else if (this.state == ReaderState.RECORDING_EPB) {
                            notifyState(ReaderState.EPB_DETECTED, "");
                        }
                    } else if (this.commandType == ReaderCommand.ENABLE_SWIPE_WITH_WK) {
                        ReaderState state = decodeCaptured(captured, capturedCount);
                        if (state == ReaderState.INVALID_WORKING_KEYS) {
                            finish(ReaderState.INVALID_WORKING_KEYS, "");
                            return;
                        }
                        if (state == ReaderState.CARD_SWIPE_ENABLED) {
                            wkCommand = true;
                            notifyState(ReaderState.RECORDING_CARD, "");
                            frameCount = 0;
                            resetCapture();
                            continue;
                        }
                        finish(ReaderState.WORKING_KEYS_RECEIVE_FAILED, "");
                        return;
                    } else {
                        continue;
                    }
                } else {
                    ReaderState state = decodeCaptured(captured, capturedCount);
                    if (this.state == ReaderState.INTERRUPTED) {
                        finish(ReaderState.INTERRUPTED, "Interrupted.");
                        return;
                    } else if (state == ReaderState.TIMEOUT) {
                        finish(ReaderState.TIMEOUT, "Card swipe Timeout.");
                        return;
                    } else if (this.decodeResult == CSwiperController.DecodeResult.DECODE_SWIPE_FAIL) {
                        finish(state, "");
                        return;
                    } else if (this.commandType == ReaderCommand.ENABLE_SWIPE_WITH_WK) {
                        if (state == ReaderState.INVALID_WORKING_KEYS) {
                            finish(ReaderState.INVALID_WORKING_KEYS, "");
                            return;
                        } else {
                            if (state == ReaderState.CARD_SWIPE_ENABLED) {
                                wkCommand = true;
                                notifyState(ReaderState.RECORDING_CARD, "");
                            }
                            if (!wkCommand) {
                                finish(ReaderState.WORKING_KEYS_RECEIVE_FAILED, "");
                                return;
                            }
                            notifyState(ReaderState.RECORDING_CARD, "");
                            frameCount = 0;
                            resetCapture();
                        }
                    } else {
                        continue;
                    }
                }
            } else {
                continue;
            }
        }
        if (this.state == ReaderState.INTERRUPTED || !this.running) {
            finish(ReaderState.INTERRUPTED, "Interrupted.");
        }
    }

    /**
     * Joins the captured chunks into one sample array, decodes it, and maps the result to a state
     * according to the command. Fields such as ksn, the tracks and pinResult are set as a side
     * effect.
     */
    private ReaderState decodeCaptured(short[][] chunks, int count) {
        int totalLength = count * RECORD_SIZE;
        short[] samples = new short[totalLength];
        int offset = 0;
        for (short[] chunk : chunks) {
            if (offset < totalLength) {
                System.arraycopy(chunk, 0, samples, offset, chunk.length);
                offset += chunk.length;
            }
        }
        char[] decoded = CardDecoder.decode(samples);
        // An empty or one-character decode counts as failure. When no case below matches, control
        // still falls through to the success parsing with that short result.
        if (decoded == null || decoded.length <= 1) {
            this.decodeResult = CardDecoder.getDecodeResult(decoded);
            if (this.commandType == ReaderCommand.GET_FIRMWARE_VERSION) {
                return ReaderState.DECODE_FIRMWARE_VERSION_FAIL;
            }
            if (this.commandType == ReaderCommand.GET_BATTERY_VOLTAGE) {
                return ReaderState.DECODE_BATTERY_VOLTAGE_FAIL;
            }
            if (this.ksnOnly) {
                return ReaderState.DECODE_KSN_FAIL;
            }
            if (this.wantsTimeout) {
                if (CardDecoder.isTimeout(decoded)) {
                    this.decodeResult = CSwiperController.DecodeResult.DECODE_SUCCESS;
                    return ReaderState.TIMEOUT;
                }
                if (this.state == ReaderState.RECORDING_PIN) {
                    return ReaderState.DECODE_PIN_FAIL;
                }
                if (this.state == ReaderState.RECORDING_EPB) {
                    return ReaderState.DECODE_EPB_FAIL;
                }
                return ReaderState.DECODE_CARD_FAIL;
            }
        }

        this.decodeResult = CSwiperController.DecodeResult.DECODE_SUCCESS;
        if (this.commandType == ReaderCommand.GET_FIRMWARE_VERSION) {
            String[] versionParts = CardDecoder.parseFirmwareVersion(decoded);
            if (versionParts.length == 0) {
                this.decodeResult = CSwiperController.DecodeResult.DECODE_UNKNOWN_ERROR;
                return ReaderState.DECODE_FIRMWARE_VERSION_FAIL;
            }
            // Uses parts 1 to 3, so a non-empty result needs at least four elements.
            this.firmwareVersion = new StringBuilder(String.valueOf(versionParts[1])).append(".").append(versionParts[2]).append(".").append(versionParts[3]).toString();
            return ReaderState.DECODE_FIRMWARE_VERSION_SUCCESS;
        }
        if (this.commandType == ReaderCommand.GET_BATTERY_VOLTAGE) {
            double voltage = CardDecoder.parseBatteryVoltage(decoded);
            if (voltage == -1.0d) {
                this.decodeResult = CSwiperController.DecodeResult.DECODE_UNKNOWN_ERROR;
                return ReaderState.DECODE_BATTERY_VOLTAGE_FAIL;
            }
            this.batteryVoltage = Double.toString(voltage);
            return ReaderState.DECODE_BATTERY_VOLTAGE_SUCCESS;
        }
        if (this.ksnOnly) {
            this.ksn = CardDecoder.getKsn(decoded);
            // These compare references, not contents. An empty string built at run time would not
            // match here.
            if (this.ksn == "") {
                this.decodeResult = CSwiperController.DecodeResult.DECODE_UNKNOWN_ERROR;
                return ReaderState.DECODE_KSN_FAIL;
            }
            return ReaderState.DECODE_KSN_SUCCESS;
        }
        if (CardDecoder.isWorkingKeyResponse(decoded)) {
            return CardDecoder.getWorkingKeyStatus(decoded) == 1 ? ReaderState.CARD_SWIPE_ENABLED : ReaderState.INVALID_WORKING_KEYS;
        }
        if (CardDecoder.isPinResponse(decoded)) {
            this.pinResult = CardDecoder.getPin(decoded);
            if (this.pinResult == "") {
                this.decodeResult = CSwiperController.DecodeResult.DECODE_UNKNOWN_ERROR;
                return ReaderState.DECODE_PIN_FAIL;
            }
            // Drops the first character of the PIN reply. The rest, for example "D" or "E", drives
            // captureLoop.
            this.pinResult = this.pinResult.substring(1);
            return ReaderState.DECODE_PIN_SUCCESS;
        }
        if (CardDecoder.isEpbResponse(decoded)) {
            this.epbFirst = CardDecoder.getEpbFirst(decoded);
            this.epbSecond = CardDecoder.getEpbSecond(decoded);
            if (this.epbFirst == "" || this.epbSecond == "") {
                this.decodeResult = CSwiperController.DecodeResult.DECODE_UNKNOWN_ERROR;
                return ReaderState.DECODE_EPB_FAIL;
            }
            return ReaderState.DECODE_EPB_SUCCESS;
        }

        this.formatCode = CardDecoder.getFormatCode(decoded);
        this.ksn = CardDecoder.getKsn(decoded);
        this.track1 = CardDecoder.getTrack1(decoded);
        this.track1Length = CardDecoder.getTrack1Length(decoded);
        this.track2Length = CardDecoder.getTrack2Length(decoded);
        this.track3Length = CardDecoder.getTrack3Length(decoded);
        this.track2 = CardDecoder.getTrack2(decoded);
        this.track3 = CardDecoder.getTrack3(decoded);
        this.cardNumber = CardDecoder.getCardNumber(decoded);
        this.expirationDate = CardDecoder.getExpirationDate(decoded);
        this.cardholderName = CardDecoder.getCardholderName(decoded);

        boolean success = false;
        // Each format id has its own set of fields that must be present for the swipe to count as
        // read.
        if (this.formatCode != "") {
            char formatId = decoded[0];
            if (formatId == ProtocolCode.FORMAT_ID_36.getCode() || formatId == ProtocolCode.FORMAT_ID_38.getCode() || formatId == ProtocolCode.FORMAT_ID_42.getCode()) {
                success = this.ksn != "" && this.track1 != "" && this.cardNumber != "" && this.expirationDate != "" && this.cardholderName != "";
            } else if (formatId == ProtocolCode.FORMAT_ID_34.getCode() || formatId == ProtocolCode.FORMAT_ID_40.getCode()) {
                success = this.ksn != "" && this.track1 != "" && this.cardNumber != "" && this.expirationDate != "";
            } else if (formatId == ProtocolCode.FORMAT_ID_39.getCode() || formatId == ProtocolCode.FORMAT_ID_41.getCode()) {
                success = this.ksn != "" && this.track2 != "" && this.cardNumber != "" && this.expirationDate != "";
            } else if (formatId == ProtocolCode.FORMAT_ID_43.getCode()) {
                success = this.ksn != "" && this.cardNumber != "" && this.expirationDate != "" && this.track3 != "";
            }
        }

        if (!success) {
            this.decodeResult = CSwiperController.DecodeResult.DECODE_UNKNOWN_ERROR;
            return ReaderState.DECODE_CARD_FAIL;
        }
        return ReaderState.DECODE_CARD_SUCCESS;
    }

    /**
     * Stops and releases all audio, restores the user's volume, and reports the final state. Every
     * exit path of the loop goes through here.
     */
    private void finish(ReaderState finalState, String message) {
        this.running = false;
        if (this.audioRecord != null) {
            if (this.audioRecord.getState() != 0) {
                this.audioRecord.stop();
            }
            this.audioRecord.release();
            this.audioRecord = null;
        }
        stopAudio();
        if (this.audioManager.getStreamVolume(3) != this.originalVolume) {
            this.audioManager.setStreamVolume(3, this.originalVolume, 16);
        }
        clearRecent();
        notifyState(finalState, message);
    }

    private void notifyState(ReaderState newState, String message) {
        this.state = newState;
        // The handler gets message 2, with the state ordinal as arg1, the command ordinal as arg2,
        // and the message text as obj.
        Message msg = this.handler.obtainMessage(2, this.state.ordinal(), this.commandType.ordinal(), message);
        this.handler.sendMessage(msg);
    }

    /**
     * Stops any playback still running and joins it before starting a new one, so two threads
     * never write to the same AudioTrack.
     */
    private boolean playCommand(byte[] commandBytes) {
        if (this.audioTrack == null || this.audioTrack.getState() != 1) {
            return false;
        }
        if (this.playbackThread != null) {
            if (this.playbackTask != null) {
                this.playbackTask.stop();
            }
            try {
                this.playbackThread.join();
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            this.playbackTask = null;
            this.playbackThread = null;
        }
        if (this.playbackThread == null) {
            this.playbackTask = new PlaybackTask(this, commandBytes);
            this.playbackThread = new Thread(this.playbackTask);
            this.playbackThread.start();
        }
        return true;
    }

    /**
     * The playback thread must be joined before the track is released, because it still calls the
     * track.
     */
    private void stopAudio() {
        if (this.playbackTask != null) {
            this.playbackTask.stop();
        }
        if (this.playbackThread != null) {
            try {
                this.playbackThread.join();
            } catch (InterruptedException ex) {
            }
            this.playbackTask = null;
            this.playbackThread = null;
        }
        if (this.audioTrack != null) {
            if (this.audioTrack.getState() != 0) {
                this.audioTrack.stop();
            }
            this.audioTrack.release();
            this.audioTrack = null;
        }
    }

    // Fourth-order IIR band-pass filter; previousInput and previousOutput carry the last four samples of the previous chunk.
    private static void filterSamples(short[] input, short[] previousInput, double[] output, double[] previousOutput, int length) {
        for (int i = 0; i < length; i++) {
            double in0 = input[i];
            double in2 = (i - 2 < 0) ? previousInput[(i + 4) - 2] : input[i - 2];
            double in4 = (i - 4 < 0) ? previousInput[(i + 4) - 4] : input[i - 4];
            double out1 = (i - 1 < 0) ? previousOutput[(i + 4) - 1] : output[i - 1];
            double out2 = (i - 2 < 0) ? previousOutput[(i + 4) - 2] : output[i - 2];
            double out3 = (i - 3 < 0) ? previousOutput[(i + 4) - 3] : output[i - 3];
            double out4 = (i - 4 < 0) ? previousOutput[(i + 4) - 4] : output[i - 4];
            output[i] = in4 * 5.02414229943037E-5d + (in0 * 5.02414229943037E-5d - in2 * 1.00482845988607E-4d)
                    - (out4 * 0.980052508206337d + (out2 * 5.62701536633424d + out1 * -3.81946184925032d - out3 * 3.7811746503032d));
        }
    }

    final String getFormatCode() {
        return this.formatCode;
    }

    final String getKsn() {
        return this.ksn;
    }

    final String getTrack1() {
        return this.track1;
    }

    final int getTrack1Length() {
        return this.track1Length;
    }

    final int getTrack2Length() {
        return this.track2Length;
    }

    final int getTrack3Length() {
        return this.track3Length;
    }

    final String getTrack2() {
        return this.track2;
    }

    final String getCardNumber() {
        return this.cardNumber;
    }

    final String getExpirationDate() {
        return this.expirationDate;
    }

    final String getCardholderName() {
        return this.cardholderName;
    }

    final CSwiperController.DecodeResult getDecodeResult() {
        return this.decodeResult;
    }
}
