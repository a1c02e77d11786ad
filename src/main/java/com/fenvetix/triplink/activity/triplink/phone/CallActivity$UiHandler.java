/*
 * Carries out the numbered steps that the timer thread, the broadcast receiver and CallActivity
 * post. Message 1 marks the call connected, message 2 stops the timer and closes the screen,
 * message 3 redraws the elapsed time, and message 4 shows the failure panel and then schedules
 * message 2. Because the handler is created while the activity is constructed, these steps run on
 * the UI thread even when posted from the timer thread.
 */
package com.fenvetix.triplink.activity.triplink.phone;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.fenvetix.library.util.DateUtil;

class CallActivity$UiHandler extends Handler {
    final CallActivity activity;

    CallActivity$UiHandler(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case 1:
                CallActivity.currentState = CallActivity$PhoneCurrentState.CALLING;
                // A speaker toggled on before connection is applied again now.
                if(activity.speakerOn) {
                    activity.loudSpeakerUtil.openSpeaker();
                }
                break;
            case 2:
                activity.setTimerRunning(false);
                activity.statusText.setText("通话结束");
                // Dropping queued ticks keeps a pending message 3 from overwriting the ended text
                // while the screen closes.
                activity.uiHandler.removeMessages(3);
                activity.finish();
                break;
            case 3:
                long curTime = System.currentTimeMillis();
                // Example: a callInTime 65,000 ms before now gives 65 seconds, which
                // formatDuration turns into the display text.
                int callDuration = (int) ((curTime - activity.callRecord.getCallInTime()) / 1000);
                String durationStr = DateUtil.formatDuration(callDuration);
                activity.statusText.setText(durationStr);
                break;
            case 4:
                activity.statusText.setText("呼叫失败");
                activity.failedPanel.setVisibility(View.VISIBLE);
                activity.hideKeypad();
                // Hides whichever call panel belongs to this call direction, so only the failure
                // panel and status remain.
                if(activity.state.equals("0")) {
                    activity.incomingPanel.setVisibility(View.INVISIBLE);
                } else {
                    activity.outgoingPanel.setVisibility(View.INVISIBLE);
                }
                activity.uiHandler.sendEmptyMessageDelayed(2, 1500);
                break;
            default:
                break;
        }
    }
}
