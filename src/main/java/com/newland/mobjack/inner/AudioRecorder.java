/*
 * Records mono 16-bit microphone audio at 44100 Hz on its own thread and passes it on in 50 ms
 * chunks through a SampleQueue. start() launches recordLoop() via RecordTask. Each chunk is read
 * behind a four-sample carry, run through two spike-smoothing passes and pushed as a fresh array.
 * stop() clears the shared recording flag and waits for the loop to end. Failures are reported to
 * the CardSwipeSession as ErrorCode values.
 */
package com.newland.mobjack.inner;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.newland.mobjack_me30e.inner.SampleQueue;

final class AudioRecorder  {

    private SampleQueue queue;
    private CardSwipeSession controller;
    private Thread thread;
    private boolean recording = false;
    private String  label = null;
    final int  sampleRate = 44100;	
	AudioRecord recorder = null;
    
    public AudioRecorder(CardSwipeSession controller, SampleQueue queue) {
    	this.queue = queue;
    	this.controller = controller;
    	label = this.controller.getExternalFilesPath();
    }
    
    /**
     * Replaces a spike that jumps across zero against both of its neighbours with the neighbours'
     * average. sampleCount picks the width: 3 for one sample, 4 for two, and any other value does
     * nothing. Example with width 3: -100, 200, -50 becomes -100, -75, -50. The loop bounds keep
     * ikk+1 or ikk+2 at most 2208, the last index of the 2209-entry buffer that recordLoop passes
     * in.
     */
    private static void smoothSamples(short[] shortSamples, int sampleCount)
    {
        if (sampleCount < 3) {
            return;
        }
        if (sampleCount == 3) {
            for (int ikk = 1; ikk < 2208; ikk++) {
                if ((shortSamples[ikk - 1] < 0) && (shortSamples[ikk] > 0) && (shortSamples[ikk + 1] <= 0)) {
                    short newvalue = (short)((shortSamples[ikk - 1] + shortSamples[ikk + 1]) / 2);
                    shortSamples[ikk] = newvalue;
                    ikk++;
                } else if ((shortSamples[ikk - 1] > 0) && (shortSamples[ikk] < 0) && (shortSamples[ikk + 1] >= 0)) {
                    short newvalue = (short)((shortSamples[ikk - 1] + shortSamples[ikk + 1]) / 2);
                    shortSamples[ikk] = newvalue;
                    ikk++;
                }
            }
        } else if (sampleCount == 4) {
            for (int ikk = 1; ikk < 2207; ikk++) {
                if ((shortSamples[ikk - 1] < 0) && (shortSamples[ikk] > 0) && (shortSamples[ikk + 1] > 0) && (shortSamples[ikk + 2] <= 0)) {
                    short newvalue = (short)((shortSamples[ikk - 1] + shortSamples[ikk + 2]) / 2);
                    shortSamples[ikk] = newvalue;
                    shortSamples[ikk + 1] = newvalue;
                    ikk++;
                    ikk++;
                } else if ((shortSamples[ikk - 1] > 0) && (shortSamples[ikk] < 0) && (shortSamples[ikk + 1] < 0) && (shortSamples[ikk + 2] > 0)) {
                    short newvalue = (short)((shortSamples[ikk - 1] + shortSamples[ikk + 2]) / 2);
                    shortSamples[ikk] = newvalue;
                    shortSamples[ikk + 1] = newvalue;
                    ikk++;
                    ikk++;
                }
            }
        }
    }    
  
    final void recordLoop() {
    	int errorTimes = 0;
    	recording = true;

    	try {   		
	        final int fixedChunkSize = sampleRate / 20; // 50 ms of samples
	        // getMinBufferSize returns bytes, or a negative code on failure. The max guarantees at
	        // least 4 × 2205 = 8820 before doubling.
	        int frameSize = Math.max(AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 4 * fixedChunkSize);
	     	frameSize = 2 * frameSize;   	        
	    	if (recorder != null && recorder.getState() != AudioRecord.STATE_UNINITIALIZED) {
	    		recorder.release();   		 
	    	}     

	    	recorder = new AudioRecord(
	                MediaRecorder.AudioSource.MIC,
                    sampleRate,
                    AudioFormat.CHANNEL_IN_MONO,                       
                    AudioFormat.ENCODING_PCM_16BIT,
                    frameSize);

	    	// Gives initialisation up to five 50 ms waits, about 250 ms in all.
	    	for(int idx = 0; recorder.getState() != AudioRecord.STATE_INITIALIZED && idx < 5; ++idx )
	    	{
	    		try {
	    			Thread.sleep(50);
				} catch (Exception e) {
				}
	    	}
	    	
	        // This return still runs finally, which releases the recorder. It leaves recording
	        // true, so start() does nothing until stop() is called.
	        if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
	        	controller.onError(ErrorCode.audioRecordInitError);
	        	return;
	        }		        

	        recorder.startRecording();

	        // The last 4 samples of each chunk are carried over to the front of the next one
	        short[] prepsamples = new short[4];
	        // read fills from offset 4, and slots 0-3 receive the previous chunk's last four
	        // samples. This lets a spike that straddles the chunk boundary still be smoothed.
	        short[] samples = new short[fixedChunkSize + 4];	    	

	        while (recording) {	        	
	        	Thread.sleep(5);
	        	int numpcm = recorder.read(samples, 4, fixedChunkSize);	        		        	
				if(numpcm > 0)
				{
					errorTimes = 0;
					System.arraycopy(prepsamples, 0, samples, 0, 4);			       
			        smoothSamples(samples, 3);
			        smoothSamples(samples, 4);
			        
					// Samples 0-2204 go out, so output lags input by four samples, and 2205-2208
					// become the next carry. A new array is needed because samples is reused on
					// every read.
					short[] outsamples = new short[fixedChunkSize];
					System.arraycopy(samples, 0, outsamples, 0, fixedChunkSize);
					System.arraycopy(samples, fixedChunkSize, prepsamples, 0, 4);
					// Once more than 50 chunks are queued (about 2.5 s), the whole backlog is
					// dropped instead of blocking the recorder.
					if(queue.size() > 50) {
						System.out.println("Incoming Queue full!, Clear It!\n");
						queue.clear();
					}											                    	
			        queue.push(outsamples);
			        Thread.sleep(10);
				}
				else
				{
					// Counts consecutive failed reads. From the sixth in a row, each further
					// failure reports audioRecordError while the loop keeps running.
					if(++errorTimes > 5)
					{
						controller.onError(ErrorCode.audioRecordError);		
					}
				}
			}
		} 
		catch(Exception e) {
			e.printStackTrace();
		}
		finally {
			if (recorder != null){
				try {
					if(recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING){ 
						recorder.stop();
					}
				} catch (Exception e) {
					System.err.println("unexcept recorder status!");
					e.printStackTrace();
				}				
				recorder.release();
			}
		}
    }

    public final void start() {
        if (!this.isRecording()) {
        	thread = new Thread(new RecordTask(this));
    		thread.setPriority(Thread.NORM_PRIORITY);           	
    		thread.start();
        }
    }    

    /**
     * Waits at most 1000 ms for the loop to notice the cleared flag. If start() never ran, thread
     * is null, and the exception thrown inside the try is ignored.
     */
    public final void stop() {
    	synchronized(this) {
    		if (recording) {
                recording = false;
            }   
    		
    		try {
    			if (thread.isAlive()) {
    				thread.join(1000);
    			}    			
    		} catch(Exception e) {
    		}
    	}
    }
    
    public final boolean isRecording() {
		return recording;
	}
}
