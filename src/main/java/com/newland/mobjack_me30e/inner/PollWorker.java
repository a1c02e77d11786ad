package com.newland.mobjack_me30e.inner;

/**
 * Starts a DecodeRunnable on its own thread, with a monitor and a sample queue.
 */
final class PollWorker implements Worker {
	
	private Thread thread;
	boolean running = false;
	boolean finished = false;
	CardSwipeHandler monitor = null;
	SampleQueue sink;

    public PollWorker(CardSwipeHandler monitor, SampleQueue sink)
    {
    	this.sink = sink;
    	this.monitor = monitor;
    }
    
    public final void start() 
    {
    	if(!running) {
    		// Set before the thread starts, so repeated start calls make only one thread.
    		running = true;
    		finished = false;
    		thread = new Thread(new DecodeRunnable(this));
    		thread.start();
    	}
    }

    /**
     * Called by the decode thread as it leaves its loop; the next start begins with signal
     * detection again.
     */
    final void onDecoderStopped() {
    	finished = false;
    }

    public final void stop() {
    	try
    	{
    		if (running) {
    			running = false;
    			// Waits until the thread has ended, unless called from that thread.
    			if (thread != Thread.currentThread()) {
    				thread.join();
    			}
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
}
