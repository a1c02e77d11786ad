package com.fenvetix.cswiper;

import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioTrack;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;

/**
 * STAND-IN (test scope): the audio-jack card reader of com.fenvetix.cswiper in the phone's headset
 * jack, with one magnetic card. Plugged, the phone's sticky headset state shows a headset with a
 * microphone. It hears what the phone plays on its AudioTrack (CardRecorder's commands: 8-bit
 * stereo tones at 44.1 kHz whose rate names the command; the swipe command is a 5 kHz tone) and
 * answers the swipe command half a second later, as if the card were swiped, on the phone's
 * microphone (Robolectric's audio record source, 16-bit mono at 44.1 kHz in real time, silent
 * otherwise): the card reply as CardDecoder reads it (format 36: its KSN, the track lengths, the PAN
 * masked but for its first six and last four digits, the expiry YYMM, the holder's name, then
 * tracks 1 and 2, unencrypted: a stand-in holds no key), with the CRC-8 of ChecksumCalculator,
 * sent after a lead of 0 bits and a 1 bit, MSB first, Manchester coded in 22-sample bits (1 = high
 * then low). badChecksum makes the next swipe's CRC wrong.
 */
public class StandInSwiper implements ShadowAudioTrack.OnAudioDataWrittenListener, ShadowAudioRecord.AudioRecordSource {
    private static final double RATE = 44100;
    /** The next swipe's frame has a wrong checksum. */
    public volatile boolean badChecksum;

    private final String ksn = "FFFF9876543210E00001";
    private final String pan;
    private final String expiry;
    private final String holder;
    private int side = -1;
    private int run;
    private int toneRuns;
    /** Microphone samples until the card is swiped, or -1. */
    private volatile int swipeIn = -1;
    private short[] line = new short[0];
    private int sent;

    /** A card: its number, its expiry as YYMM and its holder's name as on track 1. */
    public StandInSwiper(String pan, String expiry, String holder) {
        this.pan = pan;
        this.expiry = expiry;
        this.holder = holder;
    }

    public StandInSwiper plug() {
        ShadowAudioTrack.addAudioDataListener(this);
        ShadowAudioRecord.setSource(this);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG)
                .putExtra("state", 1).putExtra("microphone", 1).putExtra("name", "card reader"));
        return this;
    }

    /** The phone's output: half waves of 4 or 5 samples (5 kHz) for 20 ms are the swipe command. */
    @Override
    public void onAudioDataWritten(AudioTrack track, byte[] data, AudioFormat format) {
        for (int i = 0; i + 1 < data.length; i += 2) {
            int level = (data[i] & 0xFF) >= 0x80 ? 1 : 0;
            if (level == side) {
                run++;
                continue;
            }
            toneRuns = run == 4 || run == 5 ? toneRuns + 1 : 0;
            if (toneRuns == 200) {
                System.out.println("card reader: swipe command heard, card swiped");
                swipeIn = (int) (RATE / 2);
            }
            side = level;
            run = 1;
        }
    }

    /** The microphone, read in real time: the swipe once it is due, silence otherwise. */
    @Override
    public synchronized int readInShortArray(short[] data, int offset, int size, boolean blocking) {
        try {
            Thread.sleep((long) (size * 1000 / RATE));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (swipeIn >= 0 && (swipeIn -= size) < 0) {
            swipeIn = -1;
            char[] card = card();
            if (badChecksum) {
                card[card.length - 1] ^= 1;
                badChecksum = false;
            }
            line = line(card);
            sent = 0;
        }
        for (int i = 0; i < size; i++) {
            data[offset + i] = sent < line.length ? line[sent++] : 0;
        }
        return size;
    }

    /** The card reply frame of format 36. */
    char[] card() {
        StringBuilder p = new StringBuilder();
        for (int i = 0; i < ksn.length(); i += 2) {
            p.append((char) Integer.parseInt(ksn.substring(i, i + 2), 16));
        }
        String track1 = "B" + pan + "^" + holder + "^" + expiry + "101";
        String track2 = pan + "D" + expiry + "101" + (pan.length() % 2 == 0 ? "" : "F");
        String masked = pan.substring(0, 6) + "******".substring(0, pan.length() - 10) + pan.substring(pan.length() - 4);
        p.append((char) track1.length()).append((char) (track2.length() / 2)).append((char) 0);
        p.append((char) masked.length()).append(masked).append(expiry);
        p.append((char) holder.length()).append(holder).append(track1);
        for (int i = 0; i < track2.length(); i += 2) {
            p.append((char) Integer.parseInt(track2.substring(i, i + 2), 16));
        }
        return frame(ProtocolCode.FORMAT_ID_36.getCode(), p.toString().toCharArray());
    }

    /** code, length, payload, CRC-8 of ChecksumCalculator. */
    static char[] frame(int code, char[] payload) {
        char[] f = new char[payload.length + 3];
        f[0] = (char) code;
        f[1] = (char) payload.length;
        System.arraycopy(payload, 0, f, 2, payload.length);
        f[f.length - 1] = ChecksumCalculator.checksum(f, f.length - 1);
        return f;
    }

    /**
     * The frame on the line: silence, a lead of 0 bits, a 1 bit, the frame MSB first, a tail of 0
     * bits, silence; Manchester coded with 22-sample bits (1 = high then low).
     */
    static short[] line(char[] frame) {
        ByteArrayOutputStream bits = new ByteArrayOutputStream();
        for (int i = 0; i < 120; i++) bits.write(0);
        bits.write(1);
        for (char c : frame) {
            for (int k = 7; k >= 0; k--) bits.write((c >> k) & 1);
        }
        for (int i = 0; i < 24; i++) bits.write(0);
        byte[] seq = bits.toByteArray();
        short[] s = new short[3000 + seq.length * 22 + 3000];
        int at = 3000;
        for (byte bit : seq) {
            for (int h = 0; h < 22; h++) s[at++] = (short) ((bit == 1) == (h < 11) ? 20000 : -20000);
        }
        return s;
    }
}
