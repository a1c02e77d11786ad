package com.fenvetix.cswiper;

final class PeakFinder {
	int peakOffset = 0;
	int peakValue = 0;
	
	public PeakFinder() {}
	
	/**
	 * Finds the strongest local maximum, at least 5000, among values[from+5 .. from+span-1], which
	 * must beat the 3 samples after it strictly and match or beat the 3 before it. Reads from-2 to
	 * from+span+2.
	 */
	public final void findPeak(int[] values, int from, int span)
	{
	     int peak = 5000;
	     int peakIndex = from;
	     int i = from + 5;
	     while(i<from+span)
	     {
	          if (values[i] >= peak &&
	               values[i] >= values[(i - 1)] &&
	               values[i] >= values[(i - 2)] &&
	               values[i] >= values[(i - 3)] &&
	               values[i] > values[(i + 1)] &&
	               values[i] > values[(i + 2)] &&
	               values[i] > values[(i + 3)])
	          {
	              peak = values[i];
	              peakIndex = i;
	          }
	          ++i;
	     }
	     // If nothing qualifies, the offset is 0 and the value stays 5000, which callers read as
	     // no peak.
	     peakOffset = (peakIndex - from);
	     peakValue = peak;
	}
	
	/**
	 * Same search over short samples; since 5000 is the floor, a negative-only signal never yields
	 * a peak.
	 */
	public final void findPeak(short[] values, int from, int span)
	{
	     short peak = 5000;
	     int peakIndex = from;
	     int i = from + 5;
	     while(i<from+span)
	     {
	          if (values[i] >= peak &&
	               values[i] >= values[(i - 1)] &&
	               values[i] >= values[(i - 2)] &&
	               values[i] >= values[(i - 3)] &&
	              values[i] > values[(i + 1)] &&
	               values[i] > values[(i + 2)] &&
	               values[i] > values[(i + 3)])
	          {
	              peak = values[i];
	              peakIndex = i;
	          }
	          ++i;
	     }
	     peakOffset = (peakIndex - from);
	     peakValue = peak;
	}
}
