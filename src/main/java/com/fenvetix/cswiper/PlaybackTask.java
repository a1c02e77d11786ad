package com.fenvetix.cswiper;

import android.os.Process;

/**
 * Writes the encoded command to the recorder's AudioTrack on its own thread, one minimum-buffer
 * chunk at a time.
 */
final class PlaybackTask implements Runnable {
    private byte[] samples;
    private boolean playing;
    private CardRecorder recorder;

    public PlaybackTask(CardRecorder recorder, byte[] samples) {
        this.recorder = recorder;
        this.playing = false;
        this.samples = samples;
    }

    public final void stop() {
        this.playing = false;
    }

    @Override
    public final void run() {
        Process.setThreadPriority(-19);

        int total = this.samples.length;
        this.playing = true;
        this.recorder.audioTrack.play();
        for (int offset = 0; offset < total; offset += CardRecorder.minBufferSize) {
            // The final chunk is cut short to the bytes that remain.
            int chunk = offset + CardRecorder.minBufferSize >= total ? total - offset : CardRecorder.minBufferSize;
            this.recorder.audioTrack.write(this.samples, offset, chunk);
            // Checked after each blocking write, so stop takes effect within one buffer.
            if (!this.playing) {
                break;
            }
        }
        this.recorder.audioTrack.stop();
        this.recorder.audioTrack.flush();
    }

}
