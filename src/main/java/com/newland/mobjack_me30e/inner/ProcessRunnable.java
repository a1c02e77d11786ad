package com.newland.mobjack_me30e.inner;

/**
 * Runs the sender's execute on whichever thread runs this runnable.
 */
class ProcessRunnable implements Runnable {
	final CommandSender processor;

	ProcessRunnable(CommandSender commandSender) {
		this.processor = commandSender;
	}

	@Override
	public void run() {
		this.processor.execute();
	}
}
