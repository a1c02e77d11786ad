/*
 * First-in, first-out queue of sample chunks, pushed by the audio side and popped by
 * DecodeRunnable. pop returns null when empty, and push, pop and clear hold both the instance
 * monitor and the lock object.
 */
package com.newland.mobjack_me30e.inner;

import java.util.ArrayList;
import java.util.List;

public final class SampleQueue
{
	private List queue = new ArrayList();
	private Object lock = new Object();

	public final synchronized void push(short[] samples) {
		synchronized (this.lock) {
			this.queue.add(samples);
		}
	}

	public final synchronized short[] pop() {
		synchronized (this.lock) {
			if (this.queue.isEmpty()) {
				short[] samples = null;
				return samples;
			}

			return (short[])this.queue.remove(0);
		}
	}

	public final synchronized void clear() {
		synchronized (this.lock) {
			this.queue.clear();
		}
	}

	public final synchronized int size() {
		return this.queue != null ? this.queue.size() : 0;
	}
}
