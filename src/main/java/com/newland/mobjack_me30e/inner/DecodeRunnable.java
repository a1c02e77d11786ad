/*
 * Polls the reader's sink every 50 ms and waits until WaveDecoder.findSignal reports a wave train.
 * It then collects the following chunks into one buffer and decodes them once checkTail sees the
 * train end or the buffer nears capacity. Results go to the monitor, and clearing the reader's
 * running flag ends the thread.
 */
package com.newland.mobjack_me30e.inner;

import com.fenvetix.cswiper6.CSwiperController;

class DecodeRunnable implements Runnable
{
	final PollWorker reader;

	DecodeRunnable(PollWorker pollWorker) {
		this.reader = pollWorker;
	}

	@Override
	public void run() {
		short[] bytes = new short[55000];
		int lastScore = 0;
		int end = 0;
		while (this.reader.running) {
			try {
				Thread.sleep(50L);
				short[] samples = this.reader.sink.pop();
				if (samples != null) {
					if (!this.reader.finished) {
						int headSize = WaveDecoder.findSignal(samples, samples.length);
						if (headSize >= 0) {
							// A train found past sample 200 starts the buffer at this chunk. One
							// found earlier keeps whatever the buffer already holds, normally the
							// previous chunk.
							if (headSize > 200) {
								end = 0;
							}

							this.reader.finished = true;
						} else if (lastScore < headSize) {
							lastScore = headSize;
							end = 0;
						} else {
							if ((headSize >= -3) && (lastScore < -50)) {
								end = 0;
								System.out.println("Perheps DATA");
							}

							if (headSize >= -3) {
								lastScore = 0;
								end = 0;
							} else {
								end = 0;
							}
						}
					}

					System.arraycopy(samples, 0, bytes, end, samples.length);
					end += samples.length;
					// checkTail is positive unless more than three strong half-waves in a row sit
					// at the chunk's end.
					if ((this.reader.finished) && ((WaveDecoder.checkTail(samples, samples.length) > 0) || (end > 52795))) {
						try {
							FrameResult result = WaveDecoder.decode(bytes, end);
							if (result != null) {
								this.reader.monitor.handlePacket(result);
							} else {
								this.reader.monitor.reportDecodeResult(CSwiperController.DecodeResult.DECODE_UNKNOWN_ERROR);
							}
						} catch (Exception decodeException) {
							decodeException.printStackTrace();
						}
						// Reset even when decoding throws, so the next chunk goes back to signal
						// search.
						this.reader.finished = false;
						end = 0;
					}
				}
			} catch (Exception loopException) {
				loopException.printStackTrace();
			}
		}

		this.reader.onDecoderStopped();
	}
}
