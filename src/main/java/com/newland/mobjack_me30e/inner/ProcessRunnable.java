package com.newland.mobjack_me30e.inner;

import com.newland.mobjack.inner.AudioTransmitter;

/**
 * Runs the transmitter's play loop on whichever thread runs this runnable.
 */
public class ProcessRunnable implements Runnable {
	final AudioTransmitter processor;

	public ProcessRunnable(AudioTransmitter commandSender) {
		this.processor = commandSender;
	}

	@Override
	public void run() {
		this.processor.playAudio();
	}
}
