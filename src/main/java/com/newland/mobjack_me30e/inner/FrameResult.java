/*
 * Collects the frames decoded from one buffer. Status starts at -1 and becomes 0 with the first
 * added frame. setError changes it only while no frame exists, so later failed passes cannot undo
 * a success.
 */
package com.newland.mobjack_me30e.inner;

import java.util.ArrayList;

final class FrameResult {
	int status = -1;
	int mode = 0;
	ArrayList frames;

	FrameResult() {
		this.mode = 0;
		this.frames = new ArrayList(3);
	}

	final int getStatus() {
		return this.status;
	}

	final void setError(int error) {
		if (this.frames.size() <= 0)
			this.status = error;
	}

	final void addFrame(byte[] frame) {
		this.frames.add(frame);
		this.status = 0;
	}

	final int getFrameCount() {
		return this.frames.size();
	}

	final byte[] getFrame(int index) {
		return index < this.frames.size() ? (byte[])this.frames.get(index) : null;
	}
}
