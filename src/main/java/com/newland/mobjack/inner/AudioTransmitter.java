/*
 * Turns byte payloads into 48 kHz stereo unsigned 8-bit PCM and streams them through AudioTrack on
 * the music stream, with a square tone filling the gaps. The constructor picks settings from
 * Build.MODEL and prebuilds the idle tone and a lead-in (tone, then the encoded header twice).
 * start hands this object to a ProcessRunnable on a new thread. playAudio plays the lead-in, then
 * loops, writing either the latest buffer published by queueData or another stretch of tone. stop
 * mutes the stream and ends the loop, and the loop's cleanup restores the volume. Several settings
 * are static, so every instance shares them.
 */
package com.newland.mobjack.inner;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.audiofx.BassBoost;
import android.os.Build;

import com.newland.mobjack_me30e.inner.CrcCalculator;
import com.newland.mobjack_me30e.inner.ProcessRunnable;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class AudioTransmitter {
	private CardSwipeSession host;

	/**
	 * Selects the nibble-based copies in queueData: 1 or 2 give one copy with xorOffset true or
	 * false, 3 or 4 give both copies in either order, and other values give none. Being static,
	 * the last constructor to change it decides for all instances.
	 */
	private static int frontMode = 3;
	/**
	 * The same choice for the bit-based copies written after the front part; it also picks the
	 * size terms queueData adds.
	 */
	private static int backMode = 0;

	/**
	 * Passed as bXor to every encoder call: when true both channels carry the same level,
	 * otherwise opposite levels. It is baked into toneData and leadInData, so it must be set
	 * before buildSignals.
	 */
	private static boolean invertPolarity = false;
	/**
	 * Set right after a payload is written, so the next wait loop skips its sleeps and tone
	 * follows at once.
	 */
	private static boolean dataPlaying = false;
	private static boolean bassBoostEnabled = false;

	/**
	 * Set by playAudio once the lead-in is written and cleared by stop; the play loop ends when it
	 * is false.
	 */
	private boolean running = false;
	/**
	 * Set in playAudio; until then it is 0, and queueData sizes its buffer from its own budget
	 * alone.
	 */
	private int bufferSize;

	/**
	 * Latest buffer from queueData waiting to be played; a second call before the loop takes it
	 * replaces it.
	 */
	private byte[] pendingData = null;
	private Thread playThread = null;
	private Lock lock = new ReentrantLock();
	private final Object pendingLock = new Object();
	/**
	 * Only value 2 changes the output: it swaps the 12 idle bits of the bit-based preamble for
	 * mid-level samples.
	 */
	private int signalType = 0;// 0 1 2
	private byte[] leadInData = null;
	private byte[] toneData = null;
	private byte[] spareData = null;
	private int spareCount = 0;
	/**
	 * Two-byte header sent nibble-encoded in the lead-in; the constructor sets the second byte per
	 * model.
	 */
	private byte[] headerBytes = { '=', 0 };
	private AudioManager audioManager;
	private AudioTrack audioTrack = null;
	/**
	 * Music-stream level captured by setMaxVolume before raising it; restoreVolume returns to it.
	 */
	private int savedVolume;
	private int maxVolume;
	private static BassBoost bassBoost;

	/**
	 * The model checks must come before buildSignals, because the tone and lead-in bake in
	 * invertPolarity and headerBytes. Models in the mode lists get only bit-based copies
	 * (frontMode 0, backMode 3); others keep the current static values, initially 3 and 0.
	 */
	public AudioTransmitter(CardSwipeSession p_host) {
		this.host = p_host;

		String modelStr = android.os.Build.MODEL;
		// header pattern depends on the phone model
		if (modelStr.equalsIgnoreCase("ME525+")
				|| modelStr.equalsIgnoreCase("MB525")
				|| modelStr.equalsIgnoreCase("ME722")
				|| modelStr.equalsIgnoreCase("ME811")
				|| modelStr.equalsIgnoreCase("K-Touch T789")
				|| modelStr.equalsIgnoreCase("K-Touch S5t")
				|| modelStr.equalsIgnoreCase("8085")
				|| modelStr.equalsIgnoreCase("8720")
				|| modelStr.equalsIgnoreCase("GT-I9508")
				|| modelStr.equalsIgnoreCase("GT-I959")
				|| modelStr.equalsIgnoreCase("8185")
				|| modelStr.equalsIgnoreCase("GN136T")
				|| modelStr.equalsIgnoreCase("Coolpad8198T")
				|| modelStr.equalsIgnoreCase("Coolpad8908"))
		headerBytes[1] = 0x01;

		else if (modelStr.equalsIgnoreCase("MI 2"))
			headerBytes[1] = 0x18;
		else if (modelStr.equalsIgnoreCase("MI 2S"))
			headerBytes[1] = 0x08;

		// encoding modes depend on the phone model
		if (modelStr.equalsIgnoreCase("ZTE U887")
				|| modelStr.equalsIgnoreCase("ZTE U793")
				|| modelStr.equalsIgnoreCase("K-Touch C960t")
				|| modelStr.equalsIgnoreCase("K-Touch T760")
				|| modelStr.equalsIgnoreCase("K-free F8")
				|| modelStr.equalsIgnoreCase("P900")
				|| modelStr.equalsIgnoreCase("KAVA A8")
				|| modelStr.equalsIgnoreCase("HUAWEI Y310-T10")
				|| modelStr.equalsIgnoreCase("T586")
				|| modelStr.equalsIgnoreCase("Lenovo A298t")
				|| modelStr.equalsIgnoreCase("NOAIN A608")
				|| modelStr.equalsIgnoreCase("K-Touch T619+")
				|| modelStr.equalsIgnoreCase("HT-I619")
				|| modelStr.equalsIgnoreCase("NOAIN A902")
				|| modelStr.equalsIgnoreCase("TD818")
				|| modelStr.equalsIgnoreCase("T9105")
				|| modelStr.equalsIgnoreCase("CONOR TG99")
				|| modelStr.equalsIgnoreCase("ZTE U791")
				|| modelStr.equalsIgnoreCase("HS-T820")
				|| modelStr.equalsIgnoreCase("Haier_HT-I600")
				|| modelStr.equalsIgnoreCase("Lenovo A278t")
				|| modelStr.equalsIgnoreCase("DESAY TS808")
				|| modelStr.equalsIgnoreCase("K-Touch C666t")
				|| modelStr.equalsIgnoreCase("HS-T912")) {
			frontMode = 0;
			backMode = 0x03;

			signalType = 1;
		}

		else if (modelStr.equalsIgnoreCase("8085")
				|| modelStr.equalsIgnoreCase("Coolpad8198T")) {
			frontMode = 0;
			backMode = 0x03;

			signalType = 1;
			invertPolarity = true;
		} else if (modelStr.equalsIgnoreCase("TD9229")) {
			frontMode = 0;
			backMode = 0x03;

			signalType = 2;
		} else
			signalType = 0;
		buildSignals();

		audioManager = host.getAudioManager();

		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		savedVolume = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);

		// These models get a full-strength (1000) bass boost attached to every track playAudio
		// creates.
		if (android.os.Build.MODEL.equalsIgnoreCase("MI 2")
				|| android.os.Build.MODEL.equalsIgnoreCase("MI 2S")
				|| android.os.Build.MODEL.equalsIgnoreCase("MI 2A"))
			bassBoostEnabled = true;
	}

	/**
	 * Writes one bit as 5 stereo frames (10 bytes) of constant level, left byte negSample then
	 * right byte posSample, and always returns 10. Each sample is 0 (PCM minimum) or -1 (0xFF,
	 * maximum). dataBit is only tested against zero, so a masked value such as 0x04 counts as 1.
	 * With bXor the channels match, otherwise they are opposite, and xorOffset flips which level
	 * means 1. Example: xorOffset false, bXor false, bit 1 gives left 0x00, right 0xFF.
	 */
	static private int writeBitSamples(byte[] buffer, int offset, int dataBit,
			boolean xorOffset, boolean bXor) {
		int posSample;
		int negSample;

		int bitLength = 10;
		int halfBitLength = bitLength / 2;

		if (xorOffset) {
			if (bXor) {
				if (dataBit == 0) {
					posSample = 0;
					negSample = 0;
				} else {
					posSample = -1;
					negSample = -1;
				}
			} else {
				if (dataBit != 0) {
					posSample = 0;
					negSample = -1;
				} else {
					posSample = -1;
					negSample = 0;
				}
			}
		} else {
			if (bXor) {
				if (dataBit != 0) {
					posSample = 0;
					negSample = 0;
				} else {
					posSample = -1;
					negSample = -1;
				}
			} else {
				if (dataBit == 0) {
					posSample = 0;
					negSample = -1;
				} else {
					posSample = -1;
					negSample = 0;
				}
			}
		}

		for (int k = 0; k < halfBitLength; k++) {
			buffer[offset + k * 2] = (byte) negSample;
			buffer[offset + k * 2 + 1] = (byte) posSample;
		}

		return bitLength;
	}

	/**
	 * Frames data as 0xa5, a big-endian 16-bit length, the data, a CRC byte over all before it,
	 * then 0x5a. Each bit takes 60 frames (120 bytes): a 1 is two 30-frame periods (1600 Hz at 48
	 * kHz), a 0 three 20-frame periods (2400 Hz). So n data bytes take (n+5)*960 bytes, 5760 for n
	 * = 1. There is no bounds check, so the caller must reserve that space. When xorOffset is
	 * false, each period starts high on the left.
	 */
	static private int encodeFrame(byte[] data, byte[] buffer, int offset,
			boolean xorOffset, boolean bXor) {
		// encode one frame: 0xa5, length, data, checksum, 0x5a
		byte[] dataFrame = new byte[data.length + 2 + 1 + 2];
		dataFrame[0] = (byte) 0xa5;
		dataFrame[1] = (byte) ((data.length >> 8) & 0xff);
		dataFrame[2] = (byte) ((data.length) & 0xff);
		System.arraycopy(data, 0, dataFrame, 3, data.length);
		dataFrame[dataFrame.length - 2] = CrcCalculator.computeCrc(dataFrame,
				dataFrame.length - 2);
		dataFrame[dataFrame.length - 1] = (byte) 0x5a;
		// encode frame, most significant bit first
		for (int m = 0; m < dataFrame.length; m++) {
			byte bt = dataFrame[m];
			for (int k = 7; k >= 0; k--) {
				byte mk = (byte) (1 << k);
				byte masked = (byte) (bt & mk);

				int kk;
				if (masked != 0) {
					// a set bit is sent as 2 long periods
					for (int gg = 0; gg < 2; gg++)
					{
						for (kk = 0; kk < 15; kk++) {
							int posSample;
							if (!xorOffset)
								posSample = -1;
							else
								posSample = 0;
							// Without bXor the right sample is the complement of the left; with it
							// both channels get the same level.
							if (!bXor) {// SWITCH_BITS
								buffer[offset++] = (byte) posSample;
								if (posSample == 0)
									posSample = -1;
								else
									posSample = 0;
								buffer[offset++] = (byte) posSample;
							} else {
								buffer[offset++] = (byte) posSample;
								buffer[offset++] = (byte) posSample;
							}
						}
						for (kk = 0; kk < 15; kk++) {
							int posSample;
							if (!xorOffset)
								posSample = 0;
							else
								posSample = -1;
							if (!bXor) {// SWITCH_BITS
								buffer[offset++] = (byte) posSample;
								if (posSample == 0)
									posSample = -1;
								else
									posSample = 0;
								buffer[offset++] = (byte) posSample;
							} else {
								buffer[offset++] = (byte) posSample;
								buffer[offset++] = (byte) posSample;
							}
						}
					}
				} else {
					// a clear bit is sent as 3 short periods
					for (int cc = 0; cc < 3; cc++)
					{
						for (kk = 0; kk < 10; kk++) {
							int posSample;
							if (!xorOffset)
								posSample = -1;
							else
								posSample = 0;
							if (!bXor)// SWITCH_BITS
							{
								buffer[offset++] = (byte) posSample;
								if (posSample == 0)
									posSample = -1;
								else
									posSample = 0;
								buffer[offset++] = (byte) posSample;
							} else {
								buffer[offset++] = (byte) posSample;
								buffer[offset++] = (byte) posSample;
							}
						}
						for (kk = 0; kk < 10; kk++) {
							int posSample;
							if (!xorOffset)
								posSample = 0;
							else
								posSample = -1;
							if (!bXor) {// SWITCH_BITS
								buffer[offset++] = (byte) posSample;
								if (posSample == 0)
									posSample = -1;
								else
									posSample = 0;
								buffer[offset++] = (byte) posSample;
							} else {
								buffer[offset++] = (byte) posSample;
								buffer[offset++] = (byte) posSample;
							}
						}
					}
				}
			}
		}
		return offset;
	}

	/**
	 * Writes one encoded copy of data at offset and returns the new offset. Null data, or space
	 * after offset not above totalCount, leaves offset unchanged, and only a shortfall is printed.
	 * bitBased false uses the nibble serial scheme, true the framed two-frequency scheme. Both end
	 * with a 400-byte tail of ten 20-frame tone periods.
	 */
	private int encodeData(byte[] data, byte[] buffer, int offset,
			boolean bitBased, boolean xorOffset, boolean bXor) {
		if (data != null) {
			if (!bitBased) {
				// {{do the nibble-based encode...
				byte[] nibbleData = encodeNibbles(data);

				// Upper bound in bytes: (n+6)*2+5 serial bytes (one frame byte more than
				// encodeNibbles makes) at 16 bits, plus 16 lead bits, 10 bytes per bit, plus the
				// tail. For the 2-byte header this is 3920, while 3600 are written.
				int totalCount = (((data.length + 6) * 2 + 5) * 16 + 16) * 2 * 5 + 400;
				if (buffer.length - offset > totalCount) {

					// Sixteen one-bits lead the serial bytes.
					for (int g = 0; g < 16; g++) {
						offset += writeBitSamples(buffer, offset, 1, xorOffset,
								bXor);
					}

					// each byte of nibbleData is sent like a serial byte:
					// start bit, 8 data bits, parity bit, stop bits
					for (int h = 0; h < nibbleData.length; h++) {
						// Bits go out least significant first, and l counts the set ones. The
						// parity bit makes the count even. Bytes from encodeNibbles have four set
						// bits, six for 0xbd or none for the zero padding, so here it is always 0.
						int l = 0;
						offset += writeBitSamples(buffer, offset, 0, xorOffset,
								bXor);// start bit
						int mask = 1;
						for (int k = 0; k < 8; k++) {
							int b = nibbleData[h] & (mask);

							if (b != 0)
								l++;

							offset += writeBitSamples(buffer, offset, b,
									xorOffset, bXor);

							mask <<= 1;
						}
						// parity bit
						offset += writeBitSamples(buffer, offset,
								((l % 2 == 0) ? 0 : 1), xorOffset, bXor);

						// stop bits
						for (int k = 0; k < 6; k++) {
							// Six one-bits close each serial byte.
							offset += writeBitSamples(buffer, offset, 1,
									xorOffset, bXor);
						}
					}

					// 10个空循环
					for (int kk = 0; kk < 10; kk++) {
						// Each pass is one 20-frame tone period of 40 bytes, so ten passes fill
						// the 400 bytes counted in totalCount.
						if (offset < buffer.length) {
							for (int k = 0; k < 10; k++) {
								if (offset < buffer.length) {
									buffer[offset++] = 0;
									buffer[offset++] = (bXor ? (byte) 0
											: (byte) -1);// SWITCH_BITS
								} else
									break;
							}

							for (int k = 0; k < 10; k++) {
								if (offset < buffer.length) {
									buffer[offset++] = -1;
									buffer[offset++] = (bXor ? (byte) -1
											: (byte) 0);// SWITCH_BITS
								} else
									break;
							}
						}
					}
					// }}
				} else
					System.out
							.println("*************************"
									+ (totalCount - buffer.length + offset));
			} else {
				// Bound: (n+6)*8 bits at 120 bytes (one frame byte to spare), plus 58 preamble and
				// sync bits at 10 bytes, plus the 400-byte tail. For n = 1 that is 7700, while
				// 6740 are written.
				int totalCount = ((data.length + 6) * 8 * 12 + 58) * 2 * 5 + 400;
				if (buffer.length - offset > totalCount) {
					// {{do the bit-based encode...

					for (int z = 0; z < 3; z++) {
						offset += writeBitSamples(buffer, offset, 0, xorOffset,
								bXor);
					}
					for (int z = 0; z < 3; z++) {
						offset += writeBitSamples(buffer, offset, 1, xorOffset,
								bXor);
					}
					for (int z = 0; z < 3; z++) {
						offset += writeBitSamples(buffer, offset, 0, xorOffset,
								bXor);
					}

					for (int kk = 0; kk < 12; kk++) {
						if (signalType == 2)// mid-level samples instead of bits
							for (int k = 0; k < 10; k++, k++) {
								buffer[offset++] = (byte) 0x80;
								buffer[offset++] = (byte) 0x80;
							}
						else
							offset += writeBitSamples(buffer, offset, 1,
									xorOffset, bXor);
					}

					// sync pattern before the frame
					for (int z = 0; z < 3; z++) {
						offset += writeBitSamples(buffer, offset, 0, xorOffset,
								bXor);
					}
					for (int z = 0; z < 3; z++) {
						offset += writeBitSamples(buffer, offset, 1, xorOffset,
								bXor);
					}
					for (int z = 0; z < 3; z++) {
						offset += writeBitSamples(buffer, offset, 0, xorOffset,
								bXor);
					}
					for (int z = 0; z < 4; z++) {
						offset += writeBitSamples(buffer, offset, 1, xorOffset,
								bXor);
					}
					for (int z = 0; z < 3; z++) {
						offset += writeBitSamples(buffer, offset, 0, xorOffset,
								bXor);
					}
					for (int z = 0; z < 3; z++) {
						offset += writeBitSamples(buffer, offset, 1, xorOffset,
								bXor);
					}
					for (int z = 0; z < 3; z++) {
						offset += writeBitSamples(buffer, offset, 0, xorOffset,
								bXor);
					}
					for (int z = 0; z < 3; z++) {
						offset += writeBitSamples(buffer, offset, 1, xorOffset,
								bXor);
					}

					// This writes (n+5)*960 bytes with no bounds check of its own; the space check
					// above includes them.
					offset = encodeFrame(data, buffer, offset, xorOffset, bXor);

					// sync pattern after the frame
					for (int z = 0; z < 3; z++) {
						offset += writeBitSamples(buffer, offset, 0, xorOffset,
								bXor);
					}
					for (int z = 0; z < 3; z++) {
						offset += writeBitSamples(buffer, offset, 1, xorOffset,
								bXor);
					}
					for (int z = 0; z < 3; z++) {
						offset += writeBitSamples(buffer, offset, 0, xorOffset,
								bXor);
					}
					for (int z = 0; z < 3; z++) {
						offset += writeBitSamples(buffer, offset, 1, xorOffset,
								bXor);
					}

					// 10个空循环
					for (int kk = 0; kk < 10; kk++) {
						if (offset < buffer.length) {
							for (int k = 0; k < 10; k++) {
								if (offset < buffer.length) {
									buffer[offset++] = 0;
									buffer[offset++] = (bXor ? (byte) 0
											: (byte) -1);// SWITCH_BITS
								} else
									break;
							}

							for (int k = 0; k < 10; k++) {
								if (offset < buffer.length) {
									buffer[offset++] = -1;
									buffer[offset++] = (bXor ? (byte) -1
											: (byte) 0);// SWITCH_BITS
								} else
									break;
							}
						}
					}
					// }}
				} else
					System.out.println("***************************"
							+ (totalCount - buffer.length + offset));
			}
		}
		return offset;
	}

	/**
	 * Builds the same framed bytes as encodeFrame and writes two 0xbd bytes and three zero bytes
	 * ahead of them. Each frame byte becomes two bytes, high nibble first, and each nibble bit
	 * becomes a bit pair: 10 for set, 01 for clear. Every such byte therefore has four set bits;
	 * 0xa5 becomes 0x99 then 0x66. The output length is (n+5)*2+5.
	 */
	private static byte[] encodeNibbles(byte[] data) {
		byte[] temp = new byte[data.length + 2 + 1 + 2];
		temp[0] = (byte) 0xa5;
		temp[1] = (byte) ((data.length >> 8) & 0xff);
		temp[2] = (byte) ((data.length) & 0xff);
		System.arraycopy(data, 0, temp, 3, data.length);
		temp[temp.length - 2] = CrcCalculator.computeCrc(temp, temp.length - 2);
		temp[temp.length - 1] = (byte) 0x5a;

		// frame start
		int offset = 5;
		// Bytes 2 to 4 are never written and stay 0 from array creation.
		byte[] nibbleData = new byte[temp.length * 2 + offset];
		for (int g = 0; g < 2; g++)
			nibbleData[g] = (byte) 0xbd;
		// each nibble becomes a byte with one bit of every pair set
		for (int s = 0; s < temp.length; s++) {
			int temp1 = 0;
			if ((temp[s] & 0x80) != 0)
				temp1 |= 0x80;
			else
				temp1 |= 0x40;

			if ((temp[s] & 0x40) != 0)
				temp1 |= 0x20;
			else
				temp1 |= 0x10;

			if ((temp[s] & 0x20) != 0)
				temp1 |= 0x08;
			else
				temp1 |= 0x04;

			if ((temp[s] & 0x10) != 0)
				temp1 |= 0x02;
			else
				temp1 |= 0x01;

			nibbleData[s * 2 + offset] = (byte) (temp1 & 0xff);

			temp1 = 0;
			if ((temp[s] & 0x08) != 0)
				temp1 |= 0x80;
			else
				temp1 |= 0x40;

			if ((temp[s] & 0x04) != 0)
				temp1 |= 0x20;
			else
				temp1 |= 0x10;

			if ((temp[s] & 0x02) != 0)
				temp1 |= 0x08;
			else
				temp1 |= 0x04;

			if ((temp[s] & 0x01) != 0)
				temp1 |= 0x02;
			else
				temp1 |= 0x01;
			nibbleData[s * 2 + 1 + offset] = (byte) (temp1 & 0xff);
		}
		return nibbleData;
	}

	// softens each level change by moving the samples around it toward the midpoint
	private static void smoothWaveform(byte[] data) {

		// Expects interleaved stereo of even length, at least 2 bytes. m walks the left samples,
		// and only a left-level change between neighbouring frames triggers smoothing. Then all
		// four bytes of both frames move halfway to 0x80: 0xFF becomes 0xBF and 0x00 becomes 0x40.
		// After a smoothed pair the next frame is skipped. Frame 0 is always halved and
		// comparisons start at frame 2.
		for (int m = 0; m < data.length; m++, m++) {
			if (m >= 2) {
				if (data[m] != data[m - 2]) {
					data[m - 2] = (byte) (((data[m - 2] & 0xff) + 0x80) / 2);
					data[m] = (byte) (((data[m] & 0xff) + 0x80) / 2);

					data[m - 1] = (byte) (((data[m - 1] & 0xff) + 0x80) / 2);
					data[m + 1] = (byte) (((data[m + 1] & 0xff) + 0x80) / 2);

					m++;
					m++;
				}
			} else {
				data[0] = (byte) (((data[0] & 0xff) + 0x80) / 2);
				data[1] = (byte) (((data[1] & 0xff) + 0x80) / 2);

				m++;
				m++;
			}
		}
	}

	/**
	 * Used by stop before it clears running; playAudio's cleanup later restores savedVolume.
	 */
	private void muteStream() {
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
	}

	/**
	 * Recaptures savedVolume before raising, so restoreVolume returns to the level present at this
	 * call. One listed model gets the maximum minus 1, three get minus 2, and the rest the
	 * maximum.
	 */
	private void setMaxVolume() {
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		savedVolume = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);

		if (android.os.Build.MODEL.equalsIgnoreCase("MEDIA PAD"))
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					maxVolume - 1, 0);
		else if (android.os.Build.MODEL.equalsIgnoreCase("GT-I9152")
				|| android.os.Build.MODEL.equalsIgnoreCase("GT-I9128")
				|| android.os.Build.MODEL.equalsIgnoreCase("GT-I9128V"))// 三星
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					maxVolume - 2, 0);
		else
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					maxVolume, 0);
	}

	private void restoreVolume() {
		if (audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC) != savedVolume)
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					savedVolume, 0);
	}

	/**
	 * Runs on the calling thread until stop clears running or a write returns one of the two
	 * checked error codes. Failures during setup or the lead-in go to host.onError and return
	 * before the loop's finally block, so restoreVolume is not reached from them.
	 */
	public final void playAudio() {
		int sampleRate = 48000;
		int channelMode = AudioFormat.CHANNEL_OUT_STEREO;
		int encoding = AudioFormat.ENCODING_PCM_8BIT;

		try {
			bufferSize = AudioTrack.getMinBufferSize(sampleRate, channelMode,
					encoding);
			// Doubles the minimum, then raises it to at least twice the 40000-byte tone, so it is
			// at least 80000.
			bufferSize = bufferSize * 2;

			if (bufferSize < toneData.length * 2)
				bufferSize = toneData.length * 2;

			// A track from an earlier run is stopped and released first, along with its effect.
			if (audioTrack != null) {
				if (bassBoostEnabled && bassBoost != null) {
					bassBoost.release();
					bassBoost = null;
				}
				audioTrack.stop();
				audioTrack.release();
			}

			audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelMode,
					encoding, bufferSize, AudioTrack.MODE_STREAM);

			setMaxVolume();

			if (bassBoostEnabled) {
				try {
					// Effect failures are swallowed, and playback goes on without the boost.
					bassBoost = new BassBoost(0, audioTrack.getAudioSessionId());
					bassBoost.setStrength((short) 1000);
					bassBoost.setEnabled(true);
				} catch (Exception e) {
				}
			}

		} catch (Exception e) {
			host.onError(ErrorCode.audioTrackInitError);
			return;
		}

		try {
			audioTrack.play();
			// The lead-in is written once per playAudio call, before the loop starts.
			audioTrack.write(leadInData, 0, leadInData.length);
			audioTrack.flush();
		} catch (Exception e) {
			host.onError(ErrorCode.audioTrackInitError);
			return;
		}

		// running turns true only here, so isRunning stays false while the track is being set up.
		running = true;

		try {
			while (running == true) {
				try {
					// stays -1 when writing failed before a result was returned
					int n = -1;

					// wait briefly for data queued by queueData
					for (int retry = 0; retry < 5; retry++) {
						// Waits up to five 40 ms sleeps, about 200 ms, for a payload. After a
						// payload pass it does not sleep, so tone is written next.
						if (!running)
							return;
						// Read without pendingLock as a hint only; the value is read again under
						// the lock below.
						if (pendingData != null)
							break;
						if (!dataPlaying)
							Thread.sleep(40);
					}

					// Only this write step takes the lock.
					lock.lock();

					try {
						byte[] payload = pendingData;
						if (payload != null) {
							if (bassBoostEnabled && bassBoost != null) {
								bassBoost.release();
								bassBoost = null;
							}
							audioTrack.release();
							// Each payload gets a fresh track whose buffer size equals the payload
							// length, and the effect is rebuilt for the new session id.
							audioTrack = new AudioTrack(
									AudioManager.STREAM_MUSIC, sampleRate,
									channelMode, encoding, payload.length,
									AudioTrack.MODE_STREAM);

							if (bassBoostEnabled) {
								try {
									bassBoost = new BassBoost(0,
											audioTrack.getAudioSessionId());
									bassBoost.setStrength((short) 1000);
									bassBoost.setEnabled(true);
								} catch (Exception e) {
								}
							}

							audioTrack.play();
							// A negative return is an error code, checked after the lock is
							// released.
							n = audioTrack.write(payload, 0, payload.length);

							audioTrack.flush();
							// Clearing this marks the payload as consumed. A payload queued
							// meanwhile is kept for the next pass.
							synchronized (pendingLock) {
								// The identity check keeps any buffer that queueData published
								// during the write.
								if (pendingData == payload)
									pendingData = null;
							}
							dataPlaying = true;
						} else {
							// With nothing pending, one 40000-byte stretch of tone (about 0.42 s)
							// is written.
							n = audioTrack.write(toneData, 0, toneData.length);
							dataPlaying = false;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					lock.unlock();

					// n starts at -1 (AudioTrack.ERROR), which matches neither code, so an
					// exception during the write leaves the loop running.
					if (n == AudioTrack.ERROR_INVALID_OPERATION
							|| n == AudioTrack.ERROR_BAD_VALUE) {
						host.onError(ErrorCode.audioTrackError);
						return;
					}
					audioTrack.flush();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} finally {
			// Cleanup pauses the track if it is not stopped, releases it and the effect, and nulls
			// audioTrack, so the next playAudio builds a new track.
			try {
				if (bassBoostEnabled && bassBoost != null) {
					bassBoost.release();
					bassBoost = null;
				}
				if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED)
					audioTrack.pause();

				audioTrack.release();
			} catch (Exception anotherException) {
				System.err.println("unexcept audiotrack status!");
				anotherException.printStackTrace();
			}
			audioTrack = null;

			// Returns to the level captured in setMaxVolume, undoing both the raise and the mute
			// from stop.
			restoreVolume();
		}
	}

	/**
	 * Fills toneData and leadInData, which playAudio reads, so it must run before playAudio.
	 */
	private void buildSignals() {
		{
			buildToneSamples();
			buildPreamble();
		}

	}

	/**
	 * Makes 20000 frames of a square wave with a 20-frame period (2400 Hz, about 0.42 s). The
	 * channels are opposite unless invertPolarity is set. Math.round makes the first half period 5
	 * frames: m = 0..4 rounds to 0, m = 5..14 to 1.
	 */
	private void buildToneSamples() {
		double tone_sps = 20000;
		int samplesCount = (int) Math.round(tone_sps);

		toneData = new byte[((int) samplesCount) * 2];

		for (int m = 0; m < samplesCount; m++) {
			int buffPos = m * 2;

			int round = 10; // samples per half period

			int roundOff_fValue = (int) Math.round(m / (double) round);
			if (roundOff_fValue % 2 == 0) {
				toneData[buffPos] = 0;
				toneData[buffPos + 1] = (invertPolarity ? (byte) 0
						: (byte) -1);// SWITCH_BITS
			} else {
				toneData[buffPos] = -1;
				toneData[buffPos + 1] = (invertPolarity ? (byte) -1
						: (byte) 0);// SWITCH_BITS
			}
		}

		smoothWaveform(toneData);
	}

	/**
	 * Fills 57200 bytes: first 1200 tone periods of 40 bytes (48000 bytes, 0.5 s), the first two
	 * at the reduced swing 0x40/0xC0. Then headerBytes is nibble-encoded twice, xorOffset true
	 * then false. Each copy passes the 3920-byte check and writes 3600 bytes (48000 to 51600 to
	 * 55200), and the last 2000 bytes become 50 more tone periods.
	 */
	private void buildPreamble() {
		int _preamble_bit_count = 1200;

		this.leadInData = new byte[57200];

		int offset = 0;
		for (int m = 0; m < _preamble_bit_count; m++) {
			if (offset >= this.leadInData.length)
				break;
			// the first two periods use a lower amplitude
			for (int k = 0; k < 10; k++) {
				if (offset >= this.leadInData.length)
					break;
				if (m < 2) {
					this.leadInData[offset++] = 0x40;
					this.leadInData[offset++] = (byte) (invertPolarity ? 0x40
							: 0xc0);// SWITCH_BITS
				} else {
					this.leadInData[offset++] = 0;
					this.leadInData[offset++] = (byte) (invertPolarity ? 0 : -1);// SWITCH_BITS
				}
			}

			for (int k = 0; k < 10; k++) {
				if (offset >= this.leadInData.length)
					break;
				if (m < 2) {
					this.leadInData[offset++] = (byte) 0xc0;
					this.leadInData[offset++] = (byte) (invertPolarity ? 0xc0
							: 0x40);// SWITCH_BITS
				} else {
					this.leadInData[offset++] = -1;
					this.leadInData[offset++] = (byte) (invertPolarity ? -1 : 0);// SWITCH_BITS
				}
			}
		}

		offset = encodeData(this.headerBytes, this.leadInData, offset, false,
				true, invertPolarity);
		offset = encodeData(this.headerBytes, this.leadInData, offset, false,
				false, invertPolarity);

		// fill the rest with the idle tone
		while (offset < this.leadInData.length) {
			for (int k = 0; k < 10; k++) {
				if (offset < leadInData.length) {
					this.leadInData[offset++] = 0;
					this.leadInData[offset++] = (byte) (invertPolarity ? 0
							: -1);// SWITCH_BITS
				} else
					break;
			}

			for (int k = 0; k < 10; k++) {
				if (offset < this.leadInData.length) {
					this.leadInData[offset++] = -1;
					this.leadInData[offset++] = (byte) (invertPolarity ? -1
							: 0);// SWITCH_BITS
				} else
					break;
			}
		}

		smoothWaveform(this.leadInData);
	}

	/**
	 * Skipped only when running is true, and running is set inside playAudio.
	 */
	public final void start() {
		if (!isRunning()) {
			playThread = new Thread(new ProcessRunnable(this));
			playThread.setPriority(Thread.MAX_PRIORITY);
			playThread.start();
		}
	}

	/**
	 * Sizes a buffer from the modes, encodes the front copies, then the back copies, fills the
	 * rest with tone, smooths it and publishes it. Copies that fail the space check in encodeData
	 * are left out, so a long payload may yield only tone.
	 */
	public final void queueData(byte[] data) {

		// Fixed budgets: 3930 or 7850 bytes for one or two nibble copies, 8260 or 17320 for one or
		// two bit copies, plus tail slack.
		int totalCount = 0;
		if (frontMode == 1 || frontMode == 2) {
			totalCount = 3930;
		} else if (frontMode == 3 || frontMode == 4) {
			totalCount = 7850;
		}

		if (backMode == 1 || backMode == 2) {
			totalCount += 8260;
			totalCount += 400 + 10;
		} else if (backMode == 3 || backMode == 4) {
			totalCount += 17320;
			totalCount += 10;
		}

		// If bufferSize exceeds the budget, the length is rounded past it to a multiple of 20, so
		// 80000 gives 80020. Otherwise the budget is used, for example 7850 for frontMode 3 and
		// backMode 0.
		byte[] buffer = new byte[totalCount < this.bufferSize ? (this.bufferSize / 20 + 1) * 20
				: totalCount];

		// 1st
		int offset = 0;
		if (frontMode == 1) {
			offset = encodeData(data, buffer, 0, false, true,
					invertPolarity);
		} else if (frontMode == 2) {
			offset = encodeData(data, buffer, 0, false, false,
					invertPolarity);
		} else if (frontMode == 3) {
			offset = encodeData(data, buffer, 0, false, true,
					invertPolarity);
			offset = encodeData(data, buffer, offset, false, false,
					invertPolarity);
		} else if (frontMode == 4) {
			offset = encodeData(data, buffer, 0, false, false,
					invertPolarity);
			offset = encodeData(data, buffer, offset, false, true,
					invertPolarity);
		}

		// 2nd switch
		if (backMode == 1) {
			offset = encodeData(data, buffer, offset, true, true,
					invertPolarity);
		} else if (backMode == 2) {
			offset = encodeData(data, buffer, offset, true, false,
					invertPolarity);
		} else if (backMode == 3) {
			offset = encodeData(data, buffer, offset, true, true,
					invertPolarity);
			offset = encodeData(data, buffer, offset, true, false,
					invertPolarity);
		} else if (backMode == 4) {
			offset = encodeData(data, buffer, offset, true, false,
					invertPolarity);
			offset = encodeData(data, buffer, offset, true, true,
					invertPolarity);
		}

		// 3rd: fill the rest with the idle tone
		while (offset < buffer.length) {
			for (int k = 0; k < 10; k++) {
				if (offset < buffer.length) {
					buffer[offset++] = 0;
					buffer[offset++] = (invertPolarity ? (byte) 0
							: (byte) -1);
				} else
					break;
			}

			for (int k = 0; k < 10; k++) {
				if (offset < buffer.length) {
					buffer[offset++] = -1;
					buffer[offset++] = (invertPolarity ? (byte) -1
							: (byte) 0);
				} else
					break;
			}
		}

		// Smoothed before it is published, so the play thread only sees the finished buffer.
		smoothWaveform(buffer);
		// The play loop clears pendingData only while it still holds this buffer.
		synchronized (pendingLock) {
			this.pendingData = buffer;
		}
	}

	/**
	 * Holds this object's monitor, so concurrent stop calls run one at a time. It releases the
	 * bass boost even when not running, mutes before clearing running, then waits up to one second
	 * for playThread.
	 */
	public final void stop() {
		synchronized (this) {
			try {
				if (bassBoostEnabled && bassBoost != null)
					bassBoost.release();
				if (!running)
					return;
				muteStream();
				running = false;
			} catch (Exception anotherException) {
				anotherException.printStackTrace();
				return;
			}

			try {
				if (playThread.isAlive()) {
					playThread.join(1000);
				}
			} catch (Exception anotherException) {
			}
		}
	}

	public final boolean isRunning() {
		return this.running;
	}

}
