/*
 * Demodulates 16-bit audio samples into framed bytes. findSignal and checkTail are quick checks on
 * single chunks: whether a regular train of strong alternating half-waves starts, and whether one
 * still runs at the chunk's end. decode finds each preamble with findPreamble and derives its
 * timing with buildCycle. decodeWithMode then turns the following edges into symbols, and
 * parseFrame checks their framing, parity and CRC, storing good frames in a shared FrameResult.
 * Amplitude thresholds and width limits are static and shared by all of these.
 */
package com.newland.mobjack_me30e.inner;

import android.os.Build;

final class WaveDecoder {
	/**
	 * Amplitudes a sample must pass to count as a strong peak. The static block below raises both
	 * to plus or minus 10000 for some device model names; others keep 2000.
	 */
	static short highThreshold = (short)2000;
	static short lowThreshold = (short)-2000;
	private static final int[][] waveLimits;
	static {
		// Accepted half-wave widths in samples, inclusive: class 0 is 3 to 7 and class 1 is 14 to
		// 22. The class is the limitIndex, or the mode of scanWaves, passed in.
		waveLimits = new int[][] { new int[]{3, 7}, new int[]{14, 22} };
	}
	static String cachedModel = null;
	static boolean debugEnabled = false;
	static {
			String model = Build.MODEL;
			if (model != null) {
				if (model.startsWith("GT-S5830")) {
					highThreshold = (short)10000;
					lowThreshold = (short)-10000;
				} else if (model.startsWith("MI-ONE")) {
					highThreshold = (short)2000;
					lowThreshold = (short)-2000;
				} else if (model.endsWith(" V760")) {
					highThreshold = (short)10000;
					lowThreshold = (short)-10000;
				}
			}
		}
	
	/**
	 * Level a half-wave must cross to end: zero in mode 0, or minus a quarter of its peak in mode
	 * 1. In mode 1 a peak of 8000 ends only below -2000, and a peak of -8000 only above 2000.
	 */
	private static int thresholdFor(short peak, int mode) {
		switch (mode) {
		default:
			return 0;
		case 1:
			return -peak / 4;
		}
	}

	/**
	 * totalWidth over waveCount is the mean half-wave width; cycle and half are computed in
	 * integers, and the bounds in doubles. For totalWidth 210 and waveCount 40 this gives cycle
	 * 10, half 5, minCycle 8, maxCycle 14, minHalf 3 and maxHalf 7.
	 */
	private static WaveCycle buildCycle(int startAt, int totalWidth, int waveCount, int limitIndex) {
		WaveCycle waveCycle = new WaveCycle();
		waveCycle.mode = limitIndex;
		waveCycle.startAt = startAt;
		waveCycle.cycle = Math.round(2 * totalWidth / waveCount);
		waveCycle.half = Math.round(totalWidth / waveCount);
		waveCycle.minCycle = (int)Math.ceil(2 * totalWidth * 0.75D / waveCount);
		waveCycle.maxCycle = (int)Math.ceil(2 * totalWidth * 1.3D / waveCount);
		waveCycle.minHalf = (int)Math.floor(0.7D * totalWidth / waveCount);
		waveCycle.maxHalf = (int)Math.floor(1.4D * totalWidth / waveCount);
		if (debugEnabled) System.out.printf("cycle=%d, min=%d, max=%d, minHalf=%d, maxHalf=%d\n", waveCycle.cycle, waveCycle.minCycle, waveCycle.maxCycle, waveCycle.minHalf, waveCycle.maxHalf);
		return waveCycle;
	}

	/**
	 * Looks for a run of alternating half-waves whose widths stay inside the class limits and
	 * whose peaks are strong. Each peak must also exceed half the previous peak of the same sign.
	 * The preamble ends at the first too-wide half-wave after at least 20 good ones. A train that
	 * breaks any other way, or passes 8000 half-waves, is skipped; null means none was found
	 * before end.
	 */
	private static WaveCycle findPreamble(short[] samples, int start, int end, int mode, int limitIndex) {
		for (int i = start; i < end; i++) {
			if ((samples[i] > highThreshold) || (samples[i] < lowThreshold)) {
				short limit = samples[i];
				int waveCount = 0;
				int cycleSum = 0;
				int waveWidth = 0;
				int lastHalf = 0;
				int lastHalfNeg = 0;
				int j = i;
				while (j < end) {
					if (limit > 0) {
						if (samples[j] < thresholdFor(limit, mode)) {
							if (debugEnabled) System.out.printf("waveWidth=%d, waveCount=%d, index=%d, peak=%d\n",
								       Integer.valueOf(waveWidth), Integer.valueOf(waveCount), Integer.valueOf(j), Short.valueOf(limit));
							if ((waveWidth < waveLimits[limitIndex][0]) || (waveWidth > waveLimits[limitIndex][1]) 
								       || (limit <= highThreshold) || (limit <= lastHalf)) {
								if ((waveWidth > waveLimits[limitIndex][1]) && (waveCount >= 20) && (limit > highThreshold)) {
									// Data begins in the middle of the wide half-wave: a crossing
									// at 5000 after width 30 gives 4985.
									int dataStartAt = j - (waveWidth >> 1);
									if (debugEnabled) System.out.printf("startAt=%d, dataStartAt=%d, waveCount=%d\n",
										    Integer.valueOf(i), Integer.valueOf(dataStartAt), Integer.valueOf(waveCount));
									return buildCycle(dataStartAt, cycleSum, waveCount, limitIndex);
								}
								if (debugEnabled) System.out.printf("invalid wave, index=%d, waveWidth=%d, peak=%d\n",
									    Integer.valueOf(j), Integer.valueOf(waveWidth), Short.valueOf(limit));
								break;
							}

							waveCount++;
							cycleSum += waveWidth;
							lastHalf = limit / 2;
							if (waveCount > 8000) {
								if (debugEnabled) System.out.println("Too Long Pre cycles!");
								break;
							}
							limit = samples[j];
							waveWidth = 0;
						} else if (limit < samples[j]) {
							limit = samples[j];
						}
					} else {
						if (samples[j] > thresholdFor(limit, mode)) {
							if (debugEnabled) System.out.printf("waveWidth=%d, waveCount=%d, index=%d, peak=%d\n",
								       Integer.valueOf(waveWidth), Integer.valueOf(waveCount), Integer.valueOf(j), Short.valueOf(limit));
							if ((waveWidth < waveLimits[limitIndex][0]) || (waveWidth > waveLimits[limitIndex][1]) 
								       || (limit >= lowThreshold) || (limit >= lastHalfNeg)) {
								if ((waveWidth > waveLimits[limitIndex][1]) && (waveCount >= 20) && (limit < lowThreshold)) {
									int dataStartAt = j - (waveWidth >> 1);
									if (debugEnabled) System.out.printf("startAt=%d, dataStartAt=%d, waveCount=%d\n",
										    Integer.valueOf(i), Integer.valueOf(dataStartAt), Integer.valueOf(waveCount));
									return buildCycle(dataStartAt, cycleSum, waveCount, limitIndex);
								}
								if (debugEnabled) System.out.printf("invalid wave, index=%d, waveWidth=%d, peak=%d\n",
									    Integer.valueOf(j), Integer.valueOf(waveWidth), Short.valueOf(limit));
								break;
							}

							waveCount++;
							cycleSum += waveWidth;

							lastHalfNeg = limit / 2;
							if (waveCount > 8000) {
								if (debugEnabled) System.out.println("Too Long Pre cycles!");
								break;
							}
							limit = samples[j];
							waveWidth = 0;
						} else if (limit > samples[j]) {
							limit = samples[j];
						}

					}

					waveWidth++;
					j++;
				}
				// resume the search after the point where this wave train ended
				i = j;
			}
		}
		return null;
	}

	/**
	 * Tries zero-crossing edges first, then quarter-peak edges if no frame was decoded. The second
	 * result is returned even when it also failed, so the result is never null.
	 */
	public static FrameResult decode(short[] samples, int length) {
		FrameResult result = decodeWithMode(samples, length, 0);
		if (result.getStatus() != 0) {
			result = decodeWithMode(samples, length, 1);
		}
		return result;
	}

	/**
	 * Decodes up to three preambles in one buffer into the same FrameResult. Each search starts
	 * 100 samples past where the previous symbol scan stopped.
	 */
	private static FrameResult decodeWithMode(short[] samples, int end, int mode) {
		int loopCount = 0;
		int cycleStatus = 0;
		FrameResult result = new FrameResult();

		int searchStart = 0;
		while (true) {
			if (debugEnabled) {
				System.out.printf("Loop=%d, start At %d and end at %d\n", loopCount, searchStart, end);
			}

			WaveCycle cycle = 
					findPreamble(samples, searchStart, end, mode, cycleStatus);
			// If the current width class finds nothing and no frame is decoded yet, class 1 is
			// tried. The class found is kept for the next pass.
			if ((cycle == null) && (result.getStatus() != 0) && (cycleStatus == 0)) {
				cycle = findPreamble(samples, searchStart, end, mode, 1);
			}
			if (cycle == null) break;
			cycleStatus = cycle.mode;
			int startAt = cycle.startAt;

			int cycleCount = cycle.cycle;
			int cycleHalf = cycle.half;
			int cycleMinHalf = cycle.minHalf;
			int cycleMaxHalf = cycle.maxHalf;
			int cycleMin = cycle.minCycle;
			int cycleMax = cycle.maxCycle;
			if (debugEnabled) System.out.printf("startAt=%d, cycle=%d(%d~%d), half=%d(%d~%d)\n",
				       Integer.valueOf(startAt), 
				       Integer.valueOf(cycleCount), Integer.valueOf(cycleMin), Integer.valueOf(cycleMax),Integer.valueOf(cycleHalf), 
				       Integer.valueOf(cycleMinHalf), Integer.valueOf(cycleMaxHalf));

			byte[] symbols = new byte[1600];
			int symbolIdx = 0;
			// prev tracks the peak of the current half-wave, and bound counts its width in samples
			// since the last accepted crossing.
			short prev = samples[startAt];
			int state = 1;
			boolean firstEdge = true;
			boolean risingEdge = false;
			int i = startAt;
			int bound = 0;

			scan:
			while (i < end) {
				if (prev >= 0) {
					if (samples[i] >= thresholdFor(prev, mode)) {
						if (prev < samples[i]) {
							prev = samples[i];
						}
						bound++;
						i++;
						continue;
					}
					// A crossing is accepted only if the half-wave spans minHalf to maxCycle
					// samples and, after the first edge, its peak passed the strong threshold.
					// Otherwise the scan ends here.
					if (bound < cycleMinHalf || bound > cycleMax || (prev < highThreshold && !firstEdge)) {
						if (debugEnabled) System.out.printf("\u65e0\u6548\u4e0b\u964d\u8fb9\u6cbf, index=%d, waveWidth=%d\n", i, bound);
						break;
					}
					risingEdge = false;
				} else {
					if (samples[i] <= thresholdFor(prev, mode)) {
						if (prev > samples[i]) {
							prev = samples[i];
						}
						bound++;
						i++;
						continue;
					}
					if (bound < cycleMinHalf || bound > cycleMax || (prev > lowThreshold && !firstEdge)) {
						if (debugEnabled) System.out.printf("\u65e0\u6548\u4e0a\u5347\u8fb9\u6cbf, index=%d, waveWidth=%d\n", i, bound);
						break;
					}
					risingEdge = true;
				}

				if (debugEnabled) System.out.printf("status=%d, waveWidth=%d, index=%d\n", state, bound, i);

				// A falling edge yields symbol 1 and a rising edge yields 0. State 1 needs a
				// half-width interval, emits a symbol and moves to state 2. In state 2, an
				// interval nearer half than a full cycle returns to state 1 without a symbol,
				// while a full-cycle interval emits another. With half 5 and cycle 10, width 6
				// counts as half and width 9 as a full cycle.
				switch (state) {
				case 1:
					if ((bound < cycleMinHalf) || (bound > cycleMaxHalf + 1)) {
						if (debugEnabled) System.out.printf("WAITING_HALF, index=%d, waveWidth=%d\n", i, bound);
						break scan;
					}
					if (risingEdge) {
						symbols[(symbolIdx++)] = 0;
					} else {
						symbols[(symbolIdx++)] = 1;
					}
					if (symbolIdx >= 1600) {
						if (debugEnabled) System.out.printf("Buffer Overflow\n");
						break scan;
					}

					state = 2;
					break;
				case 2:
					boolean nearHalf = Math.abs(bound - cycleHalf) < Math.abs(bound - cycleCount);

					if ((bound < cycleMinHalf) || (bound > cycleMax + 2)) {
						if (debugEnabled) System.out.printf("WAITING_CYCLE, index=%d, waveWidth=%d\n", i, bound);
						break scan;
					}
					if (nearHalf) {
						state = 1;
					} else {
						if (risingEdge) {
							symbols[(symbolIdx++)] = 0;
						} else {
							symbols[(symbolIdx++)] = 1;
						}
						if (symbolIdx >= 1600) {
							if (debugEnabled) System.out.printf("Buffer Overflow\n");
							break scan;
						}
					}
					break;
				}

				// The crossing sample starts the next half-wave, so its width begins at 1.
				prev = samples[i];
				bound = 1;

				firstEdge = false;
				i++;
			}

			if (debugEnabled) {
				System.out.printf("end at %d\n", Integer.valueOf(i));
				for (int a = 0; a < symbolIdx; a++) {
					System.out.printf("%d", Byte.valueOf(symbols[a]));
				}
				System.out.println();
			}

			parseFrame(result, symbols, symbolIdx, cycle.mode);
			if (debugEnabled) System.out.printf("ProcessManchesterResult %s\n", result.getStatus() == 0 ? "Success" : "Error");

			loopCount++;
			searchStart = i + 100;
			// Also stops when fewer than 1000 samples remain, or when the start index has wrapped
			// to zero or below.
			if ((loopCount >= 3) || (searchStart <= 0) || (searchStart >= end - 1000)) {
				break;
			}
		}
		return result;
	}

	// Each byte is carried by 8 data symbols followed by one parity symbol.
	private static void parseFrame(FrameResult result, byte[] symbols, int symbolCount, int startMode) {
		int idx = 0;
		int frameLen = 0;
		int maskBit = 128;
		int bitCount = 0;
		int errorCount = 0;
		int headerLen = 0;
		boolean inverted = false;
		// Allows one byte per 9 symbols after 5 spare symbols: 104 symbols give 11 bytes.
		byte[] buffer = new byte[(symbolCount - 5) / 9];
		if (symbolCount <= 32) {
			result.setError(-3);
		} else {
			for (idx = 0; (idx < symbolCount) && (frameLen < buffer.length); idx++) {
				// After 8 data bits the next symbol is parity, expected to equal the count of 1
				// bits modulo 2.
				if (maskBit == 0) {
					// a parity mismatch after the 0x5A byte means the signal polarity is inverted
					if ((frameLen == 0) && (buffer[0] == 90) && (symbols[idx] != bitCount % 2)) {
						// Set only while checking the first byte. From then on every byte is
						// complemented and the expected parity flipped, which turns 0x5A into the
						// 0xA5 start byte.
						inverted = true;
					}
					int expected = bitCount % 2;
					if (inverted) {
						expected ^= 1;
						buffer[frameLen] = ((byte)(buffer[frameLen] ^ 0xFF));
					}
					if (symbols[idx] != expected) {
						errorCount++;
					}
					// Bytes 1 and 2 hold the big-endian payload length, read only if no parity
					// error has occurred so far: 0x00 0x06 gives 6.
					if ((frameLen == 2) && (errorCount == 0)) {
						headerLen = (buffer[1] & 0xFF) << 8 | buffer[2] & 0xFF;
					}

					maskBit = 128;
					frameLen++;
					bitCount = 0;
				} else {
					if (symbols[idx] == 1) {
						buffer[frameLen] = ((byte)(buffer[frameLen] | maskBit));
						bitCount++;
					}
					maskBit >>= 1;
				}
			}

			if (debugEnabled) {
				for (int j = 0; j < buffer.length; j++) {
					System.out.printf("%02X", Byte.valueOf(buffer[j]));
				}
				System.out.println();
				System.out.printf("\nCheck Error Bytes:%d\n", Integer.valueOf(errorCount));
			}

			// Expected layout is 0xA5, two length bytes, headerLen payload bytes, the byte
			// CrcCalculator.computeCrc gives for everything before it, then 0x5A. So headerLen 6
			// needs at least 11 bytes, with the CRC at index 9. Error codes are -3 for a bad
			// start, -4 for a bad length or end marker, and -2 for a parity or CRC error.
			if (buffer.length < 3) {
				result.setError(-3);
			} else if (buffer[0] != -91) {
				result.setError(-3);
			} else if (buffer.length - 5 < headerLen) {
				result.setError(-4);
			} else if (buffer[(headerLen + 4)] != 90) {
				result.setError(-4);
			} else if (errorCount > 0) {
				result.setError(-2);
			} else if (CrcCalculator.computeCrc(buffer, headerLen + 3) != buffer[(headerLen + 3)]) {
				result.setError(-2);
			} else {
				// The width class is recorded only from the first good frame. The whole buffer,
				// trailing bytes included, is stored.
				if (result.getFrameCount() == 0) {
					result.mode = startMode;
				}
				result.addFrame(buffer);
			}
		}
	}

	/**
	 * Checks one chunk with class 0 widths and, on a result of 0 or below, with class 1; the
	 * second result is returned either way.
	 */
	public static int findSignal(short[] samples, int length) {
		int index = scanWaves(samples, length, 0);
		if (index <= 0) {
			index = scanWaves(samples, length, 1);
		}
		return index;
	}

	// Returns the index where a valid wave train starts, or -1 minus the number of strong peaks seen.
	private static int scanWaves(short[] samples, int limit, int mode)
	{
		int errCount = 0;
		// Unlike findPreamble, half-waves end at zero crossings, and mode selects the width class.
		// More than 10 accepted half-waves in one train return the index of the strong sample that
		// began it.
		for (int m = 0; m < limit; m++) {
			if ((samples[m] > highThreshold) || (samples[m] < lowThreshold))
			{
				short peak = samples[m];
				int lastHalfNeg = 0;
				int lastHalfPos = 0;
				int waveWidth = 0;
				int waveCount = 0;
				int n = m;
				while (n < limit) {
					if (peak > 0) {
						if (samples[n] < 0) {
							if (peak > highThreshold) {
								// Counts every strong half-wave reaching a crossing, accepted or
								// not, across all trains in the chunk: seven of them and no train
								// return -8.
								errCount++;
							}
							if ((waveWidth < waveLimits[mode][0]) || (waveWidth > waveLimits[mode][1])
								|| (peak <= highThreshold) || (peak <= lastHalfPos)) {
								break;
							}
							lastHalfPos = peak / 2;
							peak = samples[n];
							waveCount++;
							waveWidth = 0;
						}
						else {
							if (peak < samples[n]) {
								peak = samples[n];
							}
							waveWidth++;
						}
					}
					else if (samples[n] > 0) {
						if (peak < lowThreshold) {
							errCount++;
						}
						if ((waveWidth < waveLimits[mode][0]) || (waveWidth > waveLimits[mode][1])
							|| (peak >= lowThreshold) || (peak >= lastHalfNeg)) {
							break;
						}
						lastHalfNeg = peak / 2;
						peak = samples[n];
						waveCount++;
						waveWidth = 0;
					}
					else {
						if (peak > samples[n]) {
							peak = samples[n];
						}
						waveWidth++;
					}
					if (waveCount > 10) {
						return m;
					}

					n++;
				} 
				m = n;
			}

		}

		return -1 - errCount;
	}

	
	/**
	 * Walks back from sample end - 1 over at most 500 samples, so end must be at least 1. Returns
	 * -1 once more than three consecutive half-waves of 3 to 52 samples with strong peaks are
	 * seen; otherwise returns end.
	 */
	static int checkTail(short[] samples, int end) {
		int headerCount = 0;
		int peaks = 0;
		short bound = samples[(end - 1)];
		int i = end - 1;
		int cnt = 500;
		while ((i >= 0) && (cnt > 0)) {
			if (bound >= 0)
			{
				if (samples[i] < 0) {
					if ((headerCount >= 3) && (headerCount <= 52)) {
						if (bound > highThreshold) {
							peaks++;
						}
						else
							peaks = 0;
					}
					else {
						peaks = 0;
					}
					headerCount = 0;
					bound = samples[i];
				} else if (bound < samples[i]) {
					bound = samples[i];
				}
				headerCount++;
			} else {
				if (samples[i] > 0) {
					if ((headerCount >= 3) && (headerCount <= 52)) {
						if (bound < lowThreshold) {
							peaks++;
						} else
							peaks = 0;
					}
					else {
						peaks = 0;
					}
					headerCount = 0;
					bound = samples[i];
				} else if (bound > samples[i]) {
					bound = samples[i];
				}
				headerCount++;
			}
			if (peaks > 3) {
				return -1;
			}
			cnt--;
			i--;
		}
		return end;
	}
}
