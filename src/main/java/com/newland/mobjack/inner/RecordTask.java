package com.newland.mobjack.inner;

/**
 * Runnable that runs the recorder's record loop on its own thread.
 */
class RecordTask implements Runnable {
	final AudioRecorder recorder;

	RecordTask(AudioRecorder recorder) {
		this.recorder = recorder;
	}

	@Override
	public void run() {
		this.recorder.recordLoop();
	}
}
