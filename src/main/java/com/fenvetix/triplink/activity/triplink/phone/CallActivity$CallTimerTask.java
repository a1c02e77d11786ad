/*
 * Background loop that, while the activity's timerRunning flag stays set, wakes every 200 ms and
 * posts message 3 so the UI handler redraws the elapsed call time.
 */
package com.fenvetix.triplink.activity.triplink.phone;

class CallActivity$CallTimerTask implements Runnable {
    final CallActivity activity;

    CallActivity$CallTimerTask(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        while(activity.timerRunning) {
            try {
                Thread.sleep(200);
                activity.uiHandler.sendEmptyMessage(3);
            } catch(InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
