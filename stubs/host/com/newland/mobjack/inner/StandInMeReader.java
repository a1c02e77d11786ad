package com.newland.mobjack.inner;

import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioTrack;

import com.newland.mobjack_me30e.inner.CrcCalculator;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * STAND-IN (test scope): an ME-series audio-jack card reader (the device of com.newland.mobjack and
 * mobjack_me30e) in the phone's headset jack. Plugged, the phone's sticky headset state shows a
 * headset with a microphone. It hears what the phone plays on its AudioTrack (48 kHz, 8-bit
 * stereo, as AudioTransmitter plays it; the left channel high or low) and reads the command frames
 * in it: A5, length (2 bytes), data, the CRC-8 of CrcCalculator, 5A, each frame byte as two bytes
 * with one bit of each bit pair set, after BD BD 00 00 00; every byte sent as a serial byte of
 * 5-sample bits after a lead of ones (start bit 0, 8 bits LSB first, parity, 6 stop bits). A frame
 * whose CRC holds goes into commands (its data, e.g. 3D 00 wake, 8B start swipe).
 */
public class StandInMeReader implements ShadowAudioTrack.OnAudioDataWrittenListener {
    private static final int BIT = 5;
    /** The command frames' data heard, in order. */
    public final BlockingQueue<byte[]> commands = new LinkedBlockingQueue<byte[]>();

    private int highRun;
    private int frame = -1;
    private int bits;
    private int value;
    private final ByteArrayOutputStream serial = new ByteArrayOutputStream();

    public StandInMeReader plug() {
        ShadowAudioTrack.addAudioDataListener(this);
        return jack(1);
    }

    public StandInMeReader unplug() {
        ShadowAudioTrack.removeAudioDataListener(this);
        return jack(0);
    }

    private StandInMeReader jack(int state) {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG)
                .putExtra("state", state).putExtra("microphone", state).putExtra("name", "ME reader"));
        return this;
    }

    @Override
    public synchronized void onAudioDataWritten(AudioTrack track, byte[] data, AudioFormat format) {
        for (int i = 0; i + 1 < data.length; i += 2) {
            level((data[i] & 0xFF) >= 0x80 ? 1 : 0);
        }
    }

    /** One stereo frame's left level: a lead of ones then a low starts the serial bytes. */
    private void level(int high) {
        if (frame < 0) {
            if (high == 0 && highRun >= 12 * BIT) {
                frame = 0;
                bits = 0;
                serial.reset();
            }
            highRun = high == 1 ? highRun + 1 : 0;
            if (frame < 0) {
                return;
            }
        }
        if (frame++ % BIT != BIT / 2) {
            return;
        }
        int bit = bits++ % 16;
        if (bit == 0 && high == 1) {
            frame = -1; // no start bit: the bytes ended
        } else if (bit == 0) {
            value = 0;
        } else if (bit <= 8) {
            value |= high << (bit - 1);
        } else if (bit == 15) {
            serial.write(value);
            if (read(serial.toByteArray())) {
                frame = -1;
            }
        }
    }

    /** True once the bytes hold a whole frame; a frame whose CRC holds is kept. */
    private boolean read(byte[] b) {
        if (b.length < 5 || (b[0] & 0xFF) != 0xBD || (b[1] & 0xFF) != 0xBD) {
            return b.length >= 5;
        }
        byte[] f = new byte[(b.length - 5) / 2];
        for (int i = 0; i < f.length; i++) {
            f[i] = (byte) (nibble(b[5 + 2 * i]) << 4 | nibble(b[6 + 2 * i]));
        }
        if (f.length < 3 || f.length < ((f[1] & 0xFF) << 8 | (f[2] & 0xFF)) + 5) {
            return false;
        }
        int length = (f[1] & 0xFF) << 8 | (f[2] & 0xFF);
        if ((f[0] & 0xFF) == 0xA5 && f[length + 4] == 0x5A && CrcCalculator.computeCrc(f, length + 3) == f[length + 3]) {
            byte[] command = new byte[length];
            System.arraycopy(f, 3, command, 0, length);
            commands.add(command);
        }
        return true;
    }

    /** Four bits from a byte whose bit pairs each have one bit set (the first set for a 1). */
    private static int nibble(byte b) {
        return (b & 0x80) >> 4 | (b & 0x20) >> 3 | (b & 0x08) >> 2 | (b & 0x02) >> 1;
    }
}
