/*
 * Runs a one-shot timer on a low-priority thread that fires a CardSwipeSession callback chosen by
 * a state code. setStateDelayed() sets the state and the deadline, and pollLoop() checks them
 * every 200 ms. Once the deadline passes, the loop disarms the timer and calls onTimeout,
 * onCancel, probeDevice or onError according to the state. While waiting in state 0, a plugged
 * headset with a microphone disarms the timer.
 */
package com.newland.mobjack.inner;

import android.content.Intent;
import android.content.IntentFilter;

public final class HeadsetMonitor {
	private CardSwipeSession controller;
	private Thread thread;
	private boolean running = false;
    private long deadline = -1;
    private int  state = 0;

	public HeadsetMonitor(CardSwipeSession controller) {
		this.controller = controller;
		running = false;
		deadline = -1;
	}
	
	/**
	 * Both the state and microphone extras must be positive, and a null intent counts as
	 * unplugged.
	 */
	public static boolean isHeadsetConnected(Intent intent) {
		if(intent != null) {
			int state     = intent.getExtras().getInt("state");
			int microphone = intent.getExtras().getInt("microphone");
			
			return (state > 0 && microphone > 0);
		} else {
			return false;
		}
	}

    final void pollLoop() {
    	running = true;

    	IntentFilter hsfilter = new IntentFilter();
    	hsfilter.addAction(Intent.ACTION_HEADSET_PLUG);
    	
    	while (running)
		{
			try {
				Thread.sleep(200);
                if (deadline > 0) {
                    long inow = System.currentTimeMillis();
                    // Clearing the deadline before dispatch makes each arming fire only once. Any
                    // state other than 0, 1 or 3 reports the timeout error.
                    if(deadline < inow) {
                    	deadline = -1;
                    	switch (state) {
						case 0:
							controller.onTimeout();
							break;
							
						case 1:
							controller.onCancel();
							break;
							
						case 3:
							controller.probeDevice();
							break;
	
						default:
							controller.onError(ErrorCode.timeout);
							break;
						}
                    }
                    else {
                    	// A plugged headset with microphone cancels the pending timeout
                    	if(state == 0) {
                    		// registerReceiver with a null receiver only returns the last sticky
                    		// ACTION_HEADSET_PLUG broadcast.
                    		if(isHeadsetConnected(this.controller.getContext().registerReceiver(null, hsfilter))){
                    			deadline = -1;
                    		}
                    	}
                    }                       
                }
			} catch (Exception e) {
				e.printStackTrace();				
			}
		}		
    }
    
    public final void start()
    {
    	if(!running)
    	{
    		// Cleared here, before the thread runs, so a state set right after start is kept.
    		deadline = -1;
    		thread = new Thread(new MonitorTask(this));    
    		thread.setPriority(Thread.MIN_PRIORITY);
    		thread.start();
    	}
    }

    public final void setStateDelayed(int aState, long delayDuration) {
        state = aState;
        // The state is stored even when disarming. Example: a delay of 3000 fires on the first
        // poll after 3 s, up to 200 ms late.
        if (delayDuration <= 0) {
            deadline = -1;
        }
        else {
            deadline = System.currentTimeMillis() + delayDuration;
        }
    }

    public final void stop()
    {
    	try
    	{
    		if(running)
    		{
    			running = false;
    			// Waits only 30 ms while each pass sleeps 200 ms, so one more pass, possibly
    			// firing a due callback, can run after stop() returns.
    			thread.join(30);
    			thread = null;
    		}
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    	}
    }
}
