package com.fenvetix.cswiper;

final class SignalDecoder {
	private static int bitLimit = 193;
	private static int bufferSize = 200;
	
	/**
	 * Decodes a captured sample buffer into packed bytes, MSB first; limit caps the bits at
	 * limit*8, and the result holds one char per started byte, at most bufferSize.
	 */
	static char[] decodeBits(short[] samples, int length, int mode, int limit)
	{
	    // Stored in a static field, so concurrent calls with different limits interfere with each
	    // other.
	    bitLimit = limit;
	    char outputChars[] = new char[bufferSize];
	    int n;
	    short signal[];
	    // keep only the most recent 70559 samples
	    if (length > 70559) {
	        n = 70559;
	        signal = new short[n];
	        System.arraycopy(samples, length - n, signal, 0, n);
	    } else {
	        n = length;
	        signal = new short[n];
	        System.arraycopy(samples, 0, signal, 0, n);
	    }
	    byte levels[] = new byte[n];
	    byte edges[] = new byte[n];
	    // 200 bytes of output means room for 1600 bits; bits past this capacity are dropped
	    // silently.
	    int bitCapacity = bufferSize << 3;
	    byte bits[] = new byte[bitCapacity];
	    for (int i = 0; i < bufferSize; i++) {
	        outputChars[i] = '\000';
	    }
	    int diffs[] = new int[n];
	    double filtered[] = new double[n];
	    double energy[] = new double[n];
	    double reverseFiltered[] = new double[n];
	    double reverseEnergy[] = new double[n];
	    double energySum = 0.0D;
	    int phase = 0;
	    int counter = 0;
	    int start;
	    // enter begin detect phase
	    for (start = n - 1 - 4; start >= 0; start--) {
	        reverseFiltered[start] = 5.02414229943037E-05 * signal[start]
	                - 0.000100482845988607 * signal[start + 2]
	                + 5.02414229943037E-05 * signal[start + 4]
	                - (-3.81946184925032 * reverseFiltered[(start + 1)]
	                + 5.62701536633424 * reverseFiltered[(start + 2)]
	                - 3.7811746503032 * reverseFiltered[(start + 3)]
	                + 0.980052508206337 * reverseFiltered[(start + 4)]);
	        reverseEnergy[start] = (reverseFiltered[start] * reverseFiltered[start]);
	        energySum += reverseEnergy[start];
	        // Keeps a sliding window of the last 80 energy values, so average is an 80-sample mean
	        // once the window is full.
	        if (start + 80 < n) {
	            energySum -= reverseEnergy[(start + 80)];
	        }
	        double average = energySum / 80.0D;
	        if (phase == 0) {
	            if (average >= 1000000.0D) {
	                // Needs 1000 consecutive loud samples before looking for quiet; a single dip
	                // resets the run.
	                if (++counter >= 1000) {
	                    // enter end detect phase
	                    phase = 1;
	                    counter = 0;
	                }
	            } else {
	                counter = 0;
	            }
	        }
	        else if (phase == 1) {
	            if (average <= 90000.0D) {
	                // 1200 consecutive quiet samples, scanning backwards, mark where the signal
	                // starts; if never found, start runs to -1 and is clamped below.
	                if (++counter >= 1200)
	                    break;
	            } else {
	                counter = 0;
	            }
	        }
	    }
	    if (start < 0) {
	        start = 0;
	    }
	    int offset;
	    // Keeps start at least 100 samples in, so the filters' look-back of up to 8 samples and
	    // the i-1 reads below stay in range. For n = 70559 the floor is 8819.
	    if (n > 61840) {
	        offset = n - 61740;
	    } else {
	        offset = 100;
	    }
	    start = Math.max(offset, start);
	    double noiseLevel = 0.0D;
	    // begin high definition detection
	    int key = start + 700 + 440;
	    int i = start + 4;
	    while (i < n)
	    {
	        filtered[i] = (5.02414229943037E-05 * signal[i]
	                - 0.000100482845988607 * signal[(i - 2)]
	                + 5.02414229943037E-05 * signal[(i - 4)]
	                - (-3.81946184925032 * filtered[(i - 1)]
	                + 5.62701536633424 * filtered[(i - 2)]
	                - 3.7811746503032 * filtered[(i - 3)]
	                + 0.980052508206337 * filtered[(i - 4)]));
	        energy[i] = (filtered[i] * filtered[i]);
	        if (i == key)
	        {
	            for (int k = start + 700; k < i; k++) {
	                noiseLevel += energy[k];
	            }
	            noiseLevel /= 440;
	        }
	        // A burst must beat both 40 times the noise floor and a fixed 3,000,000; the payload
	        // is taken to begin 704 samples later.
	        if ((i > key) && (energy[i] > 40.0D * noiseLevel)
	                && (energy[i] > 3000000.0D))
	        {
	            // If start+704 goes past n, the zeroing loop below throws; it only zeroes the 5
	            // samples just before the new start.
	            start = i + 704;
	            for (int k = start - 5; k < start; k++) {
	                signal[k] = 0;
	            }
	            break;
	        }
	        i++;
	    }
	    // end high definition detection

	    switch (mode)
	    {
	        // Mode 1 hard-limits the signal to full scale, removes one- and two-sample glitches,
	        // then marks rising (1) and falling (2) transitions.
	        case 1:
	        {
	            // to edge
	            for (i = start; i < n; i++) {
	                if (signal[i] >= 0) {
	                    signal[i] = 32767;
	                } else {
	                    signal[i] = -32768;
	                }
	            }
	            for (i = start + 1; i < n - 1; i++) {
	                clampSpikes(signal, i, 3);
	            }
	            for (i = start + 1; i < n - 2; i++) {
	                clampSpikes(signal, i, 4);
	            }
	            for (i = start; i < n; i++) {
	                if (signal[i] > signal[(i - 1)])
	                {
	                    edges[i] = 1;
	                    // Skipping 4 samples after a mark keeps edges at least 5 apart, which the
	                    // gap search below relies on.
	                    i += 4;
	                }
	                else
	                {
	                    if (signal[(i - 1)] <= signal[i]) {
	                        continue;
	                    }
	                    edges[i] = 2;
	                    i += 4;
	                }
	            }
	            break;
	        }
	        case 2:
	        {
	            // to diff
	            int polarity = 0;
	            PeakFinder shortPeaks = new PeakFinder();
	            PeakFinder longPeaks = new PeakFinder();
	            // Stops 110 short of n, so the 27-sample peak window plus its 3-sample look-ahead
	            // stays in range even after i jumps.
	            for (i = start; i < n - 110; i++)
	            {
	                shortPeaks.findPeak(signal, i, 16);
	                longPeaks.findPeak(signal, i, 27);
	                int shortOffset = shortPeaks.peakOffset;
	                int longOffset = longPeaks.peakOffset;
	                int shortValue = shortPeaks.peakValue;
	                int longValue = longPeaks.peakValue;
	                // A zero long offset means no peak of at least 5000 in 27 samples, so the
	                // signal is taken to have ended.
	                if (longOffset == 0) {
	                    break;
	                }
	                if (shortOffset == longOffset)
	                {
	                    i += shortOffset;
	                }
	                else if (shortOffset > 0)
	                {
	                    // A weak short-range peak, below 20000 and below a share of the longer
	                    // peak or the previous sample, is treated as noise and the longer one is
	                    // used.
	                    if ((shortValue < 20000) && ((shortValue < clampThreshold(longValue, 0.2D)) || (shortValue < clampThreshold(signal[(i - 1)], 0.2D)))) {
	                        i += longOffset;
	                    } else {
	                        i += shortOffset;
	                    }
	                }
	                else if (longOffset > 0)
	                {
	                    i += longOffset;
	                }
	                else
	                {
	                    continue;
	                }
	                // alternate between the two edge marks
	                if (polarity == 1)
	                {
	                    edges[i] = 2;
	                    polarity = 2;
	                }
	                else
	                {
	                    edges[i] = 1;
	                    polarity = 1;
	                }
	            }
	            break;
	        }
	        case 3:
	        {
	            // to diffabs
	            for (i = 1; i < n; i++) {
	                diffs[i] = Math.abs(signal[i] - signal[(i - 1)]);
	            }
	            int polarity = 0;
	            PeakFinder shortPeaks = new PeakFinder();
	            PeakFinder longPeaks = new PeakFinder();
	            for (i = start; i < n - 110; i++)
	            {
	                shortPeaks.findPeak(diffs, i, 16);
	                longPeaks.findPeak(diffs, i, 27);
	                int shortOffset = shortPeaks.peakOffset;
	                int longOffset = longPeaks.peakOffset;
	                int shortValue = shortPeaks.peakValue;
	                int longValue = longPeaks.peakValue;
	                if (longOffset == 0) {
	                    break;
	                }
	                if (shortOffset == longOffset)
	                {
	                    i += shortOffset;
	                }
	                else if (shortOffset > 0)
	                {
	                    if ((shortValue < 20000) && ((shortValue < clampThreshold(longValue, 0.3D)) || (shortValue < clampThreshold(diffs[(i - 1)], 0.5D)))) {
	                        i += longOffset;
	                    } else {
	                        i += shortOffset;
	                    }
	                }
	                else if (longOffset > 0)
	                {
	                    i += longOffset;
	                }
	                else
	                {
	                    continue;
	                }
	                // alternate between the two edge marks
	                if (polarity == 1)
	                {
	                    edges[i] = 2;
	                    polarity = 2;
	                }
	                else
	                {
	                    edges[i] = 1;
	                    polarity = 1;
	                }
	            }
	            break;
	        }
	        case 4:
	        {
	            // to peaks
	            double[] lowPassed = new double[n];
	            double[] slope = new double[n];
	            double[] slopeMagnitude = new double[n];
	            double[] peakMask = new double[n];
	            double[] peakSlope = new double[n];
	            double[] alternatingPeaks = new double[n];
	            double[] squareWave = new double[n];
	            // Silences everything before start so the filter does not ring from the preamble.
	            for (i = 0; i < start; i++) {
	                signal[i] = 0;
	            }
	            for (i = 8; i < n; i++) {
	                lowPassed[i] = (5.6153572214E-5D * signal[i]
	                        + 0.00044922857771D * signal[(i - 1)]
	                        + 0.001572300021984D * signal[(i - 2)]
	                        + 0.003144600043967D * signal[(i - 3)]
	                        + 0.003930750054959D * signal[(i - 4)]
	                        + 0.003144600043967D * signal[(i - 5)]
	                        + 0.001572300021984D * signal[(i - 6)]
	                        + 0.00044922857771D * signal[(i - 7)]
	                        + 5.6153572214E-5D * signal[(i - 8)]
	                        - (-4.355808286466951D * lowPassed[(i - 1)]
	                        + 8.818291617321238D * lowPassed[(i - 2)]
	                        - 10.652441899879769D * lowPassed[(i - 3)]
	                        + 8.326165573036315D * lowPassed[(i - 4)]
	                        - 4.286901445233071D * lowPassed[(i - 5)]
	                        + 1.414001912920507D * lowPassed[(i - 6)]
	                        - 0.272318832763285D * lowPassed[(i - 7)]
	                        + 0.023386675551722D * lowPassed[(i - 8)]));
	            }
	            for (i = 0; i < n - 2; i++) {
	                slope[i] = (lowPassed[(i + 2)] - lowPassed[i]);
	            }
	            for (i = 0; i < n; i++) {
	                slopeMagnitude[i] = Math.abs(slope[i]);
	            }
	            int holdoff = 8;
	            // After a peak, holdoff blocks new peaks for 8 samples.
	            for (i = 9; i < n - 8 - 1; i++)
	            {
	                if ((holdoff == 0) && (slopeMagnitude[i] - slopeMagnitude[(i - 3)] >= 0.0D) && (slopeMagnitude[i] - slopeMagnitude[(i - 4)] >= 0.0D) && (slopeMagnitude[i] - slopeMagnitude[(i - 5)] >= 0.0D) && (slopeMagnitude[i] - slopeMagnitude[(i + 3)] >= 0.0D) && (slopeMagnitude[i] - slopeMagnitude[(i + 4)] >= 0.0D) && (slopeMagnitude[i] - slopeMagnitude[(i + 5)] >= 0.0D))
	                {
	                    peakMask[i] = 1.0D;
	                    holdoff = 8;
	                }
	                if (holdoff <= 0) {
	                    continue;
	                }
	                holdoff--;
	            }
	            for (i = 0; i < n; i++) {
	                peakSlope[i] = (peakMask[i] * slope[i]);
	            }
	            int lastPeak = 0;
	            int lastPeakIndex = 0;
	            for (i = 0; i < n; i++) {
	                if (peakSlope[i] > 0.0D)
	                {
	                    alternatingPeaks[i] = peakSlope[i];
	                    // Of two same-sign peaks in a row, only the later is kept, so the peaks
	                    // alternate in sign.
	                    if (lastPeak > 0) {
	                        alternatingPeaks[lastPeakIndex] = 0.0D;
	                    }
	                    // Only the sign of lastPeak is used; a slope between -1 and 1 truncates to
	                    // 0 and loses that sign.
	                    lastPeak = (int)alternatingPeaks[i];
	                    lastPeakIndex = i;
	                }
	                else
	                {
	                    if (peakSlope[i] >= 0.0D) {
	                        continue;
	                    }
	                    alternatingPeaks[i] = peakSlope[i];
	                    if (lastPeak < 0) {
	                        alternatingPeaks[lastPeakIndex] = 0.0D;
	                    }
	                    lastPeak = (int)alternatingPeaks[i];
	                    lastPeakIndex = i;
	                }
	            }
	            int level = 0;
	            for (i = 0; i < n; i++) {
	                if (alternatingPeaks[i] > 0.0D) {
	                    level = 32700;
	                } else if (alternatingPeaks[i] < 0.0D) {
	                    level = -32700;
	                }
	                // Holds the last peak's sign until the next peak: +32700 or -32700, 0 before
	                // the first.
	                squareWave[i] = level;
	            }
	            for (i = 0; i < n; i++) {
	                signal[i] = ((short)(int)squareWave[i]);
	            }
	            for (i = start; i < n; i++) {
	                if (signal[i] > signal[(i - 1)])
	                {
	                    edges[i] = 1;
	                    i += 4;
	                }
	                else
	                {
	                    if (signal[(i - 1)] <= signal[i]) {
	                        continue;
	                    }
	                    edges[i] = 2;
	                    i += 4;
	                }
	            }
	        }
	    }

	    // begin end detection
	    int edgeCount = 0;
	    int firstEdge = 0;
	    // Skips the preamble up to the 11th rising edge; if there are fewer, decoding starts at
	    // the first rising edge.
	    for (; start < n; start++)
	    {
	        if (edges[start] == 1) {
	            edgeCount++;
	        }
	        if ((edgeCount == 1) && (firstEdge == 0)) {
	            firstEdge = start;
	        } else if (edgeCount == 11) {
	            break;
	        }
	    }
	    if (start >= n) {
	        start = firstEdge;
	    }
	    levels[start] = 1;
	    int polarity = 1;
	    int previousEdge = start;
	    int nextEdge;
	    // Assigns levels at edge positions by gap length: a gap sum under 27.5 is two short gaps,
	    // 27.5 to 38.5 is mixed, 38.5 to 55 is a long gap split in half; anything longer ends the
	    // scan.
	    for (int edge = start + 1; edge < n - 88; edge = nextEdge) {
	        if (edges[edge] != 0)
	        {
	            int gapBefore = edge - previousEdge;
	            // The next edge is searched from 5 to 87 samples ahead; if none is found, gapAfter
	            // becomes 88.
	            for (nextEdge = edge + 5; nextEdge < edge + 88; nextEdge++) {
	                if (edges[nextEdge] != 0) {
	                    break;
	                }
	            }
	            int gapAfter = nextEdge - edge;
	            if (gapAfter >= 27.5D)
	            {
	                if (gapBefore < 16.5D)
	                {
	                    if (polarity == 1)
	                    {
	                        levels[edge] = 2;
	                        levels[(edge + gapBefore)] = 1;
	                        break;
	                    }
	                    if (polarity != 2) {
	                        break;
	                    }
	                    levels[edge] = 1;
	                    levels[(edge + gapBefore)] = 2;
	                    break;
	                }
	                if (polarity == 1)
	                {
	                    levels[(previousEdge + gapBefore / 2)] = 2;
	                    levels[edge] = 1;
	                    break;
	                }
	                if (polarity != 2) {
	                    break;
	                }
	                levels[(previousEdge + gapBefore / 2)] = 1;
	                levels[edge] = 2;
	                break;
	            }
	            if (gapBefore + gapAfter < 27.5D)
	            {
	                if (polarity == 1)
	                {
	                    levels[edge] = 2;
	                    levels[nextEdge] = 1;
	                }
	                else if (polarity == 2)
	                {
	                    levels[edge] = 1;
	                    levels[nextEdge] = 2;
	                }
	                previousEdge = nextEdge;
	            }
	            else if ((gapBefore + gapAfter >= 27.5D) && (gapBefore + gapAfter < 38.5D))
	            {
	                if (gapBefore >= gapAfter)
	                {
	                    if (polarity == 1)
	                    {
	                        levels[(previousEdge + gapBefore / 2)] = 2;
	                        levels[edge] = 1;
	                    }
	                    else if (polarity == 2)
	                    {
	                        levels[(previousEdge + gapBefore / 2)] = 1;
	                        levels[edge] = 2;
	                    }
	                    previousEdge = edge;
	                }
	                else
	                {
	                    if (polarity == 1)
	                    {
	                        levels[edge] = 2;
	                        polarity = 2;
	                    }
	                    else if (polarity == 2)
	                    {
	                        levels[edge] = 1;
	                        polarity = 1;
	                    }
	                    previousEdge = edge;
	                }
	                // Backs up one sample so the increment at the loop end restarts the scan at
	                // the found edge.
	                nextEdge--;
	            }
	            else if ((gapBefore + gapAfter >= 38.5D) && (gapBefore + gapAfter < 55.0D))
	            {
	                if (polarity == 1)
	                {
	                    levels[(previousEdge + gapBefore / 2)] = 2;
	                    levels[edge] = 1;
	                }
	                else if (polarity == 2)
	                {
	                    levels[(previousEdge + gapBefore / 2)] = 1;
	                    levels[edge] = 2;
	                }
	                nextEdge--;
	                previousEdge = edge;
	            }
	            else
	            {
	                if (gapBefore + gapAfter >= 55.0D)
	                {
	                    if (gapBefore < 16.5D)
	                    {
	                        if (polarity == 1)
	                        {
	                            levels[edge] = 2;
	                            levels[(edge + gapBefore)] = 1;
	                            break;
	                        }
	                        if (polarity == 2)
	                        {
	                            levels[edge] = 1;
	                            levels[(edge + gapBefore)] = 2;
	                        }
	                        break;
	                    }
	                    if (gapBefore < 27.5D)
	                    {
	                        if (polarity == 1)
	                        {
	                            levels[(previousEdge + gapBefore / 2)] = 2;
	                            levels[edge] = 1;
	                            break;
	                        }
	                        if (polarity == 2)
	                        {
	                            levels[(previousEdge + gapBefore / 2)] = 1;
	                            levels[edge] = 2;
	                        }
	                    }
	                }
	                break;
	            }
	        }
	        else
	        {
	            nextEdge = edge;
	        }
	        nextEdge++;
	    }
	    int zeroEdge;
	    int bitStart;
	    byte referenceLevel;
	    int edge = start + 1;
	    // Finds the first long gap after start; its closing edge sets the reference level and
	    // which edge mark means a 0 bit.
	    while (true)
	    {
	        if (edge >= n - 88) {
	            zeroEdge = 2;
	            bitStart = 0;
	            referenceLevel = 0;
	            break;
	        }
	        if (edges[edge] != 0)
	        {
	            int gapBefore = edge - start;
	            for (bitStart = edge + 5; bitStart < edge + 88; bitStart++) {
	                if (edges[bitStart] != 0) {
	                    break;
	                }
	            }
	            if (gapBefore + (bitStart - edge) >= 27.5D)
	            {
	                referenceLevel = levels[bitStart];
	                if (edges[bitStart] == 2) {
	                    zeroEdge = 1;
	                } else {
	                    zeroEdge = 2;
	                }
	                break;
	            }
	            start = edge;
	            edge = bitStart;
	        }
	        else
	        {
	            edge++;
	        }
	    }
	    // end end detection

	    // begin decode
	    int bitCount = 0;
	    // Each edge carrying the reference level gives one bit: the zeroEdge mark is 0, the other
	    // mark is 1.
	    for (int k = bitStart + 1; k < n; k++) {
	        if (levels[k] == referenceLevel)
	        {
	            if (edges[k] == zeroEdge) {
	                if (bitCount < bitCapacity) {
	                    bits[bitCount] = 0;
	                    bitCount++;
	                    // A limit above 200 can never be reached; the loop then ends only at n.
	                    if (bitCount == bitLimit << 3) {
	                        break;
	                    }
	                }
	            } else if (bitCount < bitCapacity) {
	                bits[bitCount] = 1;
	                bitCount++;
	                if (bitCount == bitLimit << 3) {
	                    break;
	                }
	            }
	            k += 4;
	        }
	    }
	    // end decode

	    int byteCount = 0;
	    int mask = 128;
	    int charIndex = 0;
	    // begin encapsulate
	    for (int k = 0; k < bitCount; k++)
	    {
	        // A new output byte is counted at its first bit, so a trailing partial byte is kept
	        // with its low bits zero.
	        if (mask == 128) {
	            byteCount++;
	        }
	        if (bits[k] > 0) {
	            outputChars[charIndex] |= mask;
	        }
	        mask >>= 1;
	        if (mask == 0)
	        {
	            mask = 128;
	            charIndex++;
	        }
	    }
	    char[] result = new char[byteCount];
	    System.arraycopy(outputChars, 0, result, 0, byteCount);
	    return result;
	}

	/**
	 * Removes single-sample (width 3) or two-sample (width 4) spikes opposite to both neighbours
	 * in a hard-limited signal; any other width does nothing.
	 */
	private static void clampSpikes(short[] samples, int index, int width)
	{
	    if (width < 3) {
	        return;
	    }
	    if (width == 3)
	    {
	        if ((samples[(index - 1)] <= -32768) && (samples[index] >= 32767) && (samples[(index + 1)] <= -32768)) {
	            samples[index] = Short.MIN_VALUE;
	        }
	        while ((samples[(index - 1)] < 32767) || (samples[index] > -32768) || (samples[(index + 1)] < 32767)) {
	            return;
	        }
	        samples[index] = 32767;
	        return;
	    }
	    if (width == 4)
	    {
	        if ((samples[(index - 1)] <= -32768) && (samples[index] >= 32767) && (samples[(index + 1)] >= 32767) && (samples[(index + 2)] <= -32768))
	        {
	            samples[index] = Short.MIN_VALUE;
	            samples[(index + 1)] = Short.MIN_VALUE;
	            return;
	        }
	        if ((samples[(index - 1)] >= 32767) && (samples[index] <= -32768) && (samples[(index + 1)] <= -32768) && (samples[(index + 2)] >= 32767))
	        {
	            samples[index] = 32767;
	            samples[(index + 1)] = 32767;
	        }
	    }
	}

	/**
	 * Scales value by factor and clamps it to 5000..20000, e.g. 60000*0.2 = 12000 is kept,
	 * 10000*0.2 = 2000 becomes 5000.
	 */
	private static int clampThreshold(int value, double factor)
	{
	    value = (int)(value * factor);
	    if (value < 20000)
	    {
	        if (value < 5000)
	            value = 5000;
	    }
	    else
	        value = 20000;
	    return value;
	}
}
