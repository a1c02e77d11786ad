/*
 * Preamble timing in samples, set by WaveDecoder.buildCycle and read by decodeWithMode.
 */
package com.newland.mobjack_me30e.inner;

class WaveCycle
{
	int cycle;
	int maxCycle;
  int half;
  int minHalf;
  int maxHalf;
  int minCycle;
  int startAt;
  int mode = 0;
}
