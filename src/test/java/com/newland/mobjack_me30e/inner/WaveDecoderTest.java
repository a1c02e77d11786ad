package com.newland.mobjack_me30e.inner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The ME30E reply path as DecodeRunnable drives it: recorded samples in, checked frames out.
 */
@RunWith(RobolectricTestRunner.class)
public class WaveDecoderTest {
	private static final short HIGH = 12000;

	/** A5, length, payload, CRC-8 (CrcCalculator), 5A. */
	static byte[] frame(byte[] payload) {
		byte[] f = new byte[payload.length + 5];
		f[0] = (byte) 0xA5;
		f[1] = (byte) (payload.length >> 8);
		f[2] = (byte) payload.length;
		System.arraycopy(payload, 0, f, 3, payload.length);
		f[f.length - 2] = CrcCalculator.computeCrc(f, f.length - 2);
		f[f.length - 1] = 0x5A;
		return f;
	}

	/**
	 * The reader's line signal: silence, a tone of 0 bits (5-sample half waves), then each byte
	 * MSB first with an even-parity bit, Manchester coded (1 = high then low), then silence.
	 */
	static short[] samples(byte[] frame) {
		ByteArrayOutputStream bits = new ByteArrayOutputStream();
		for (int i = 0; i < 40; i++) bits.write(0);
		for (byte b : frame) {
			int ones = 0;
			for (int k = 7; k >= 0; k--) {
				int bit = (b >> k) & 1;
				ones += bit;
				bits.write(bit);
			}
			bits.write(ones % 2);
		}
		for (int i = 0; i < 18; i++) bits.write(0);
		byte[] seq = bits.toByteArray();
		short[] s = new short[2000 + seq.length * 10 + 2000];
		int at = 2000;
		for (byte bit : seq) {
			for (int h = 0; h < 10; h++) s[at++] = (short) ((bit == 1) == (h < 5) ? HIGH : -HIGH);
		}
		return s;
	}

	@Test
	public void swipeResultFrameIsDecoded() {
		byte[] payload = new byte[40];
		payload[0] = 0x5D;
		for (int i = 1; i < payload.length; i++) payload[i] = (byte) (i * 7);
		byte[] sent = frame(payload);
		short[] recorded = samples(sent);

		FrameResult result = WaveDecoder.decode(recorded, recorded.length);

		assertEquals(0, result.getStatus());
		assertEquals(1, result.getFrameCount());
		byte[] got = result.getFrame(0);
		byte[] head = new byte[sent.length];
		System.arraycopy(got, 0, head, 0, head.length);
		assertArrayEquals(sent, head);
	}

	@Test
	public void badChecksumOrNoSignalGivesNoFrame() {
		byte[] sent = frame(new byte[] {0x51, 0x21});
		sent[sent.length - 2] ^= 0x01;
		short[] recorded = samples(sent);
		FrameResult result = WaveDecoder.decode(recorded, recorded.length);
		assertEquals(-2, result.getStatus());
		assertEquals(0, result.getFrameCount());

		short[] silence = new short[8000];
		assertEquals(-1, WaveDecoder.decode(silence, silence.length).getStatus());
	}
}
