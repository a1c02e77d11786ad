/*
 * Handles the three call broadcasts that CallActivity registers, updating its shared call record,
 * its status text and the static currentState. A hang-up saves an answered call with its end time.
 * It saves an unanswered call with start and end both set to now, so that call has zero duration.
 * An answer failure saves the same zero-duration record and shows the failure screen. An answer
 * marks the call connected and starts the timer. Ending paths close the screen through uiHandler
 * message 2 or 4 rather than calling finish here.
 */
package com.fenvetix.triplink.activity.triplink.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenvetix.library.util.DateUtil;
import com.fenvetix.library.util.StringUtil;
import com.fenvetix.platform.device.DeviceManger;
import com.fenvetix.platform.device.lvxin.TraveRelyManger;

class CallActivity$HungUpReceiver extends BroadcastReceiver {
    final CallActivity activity;

    CallActivity$HungUpReceiver(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction() != null && intent.getAction().equals("com.fenvetix.triplink.call.hungup")) {
            // throughState is set true only by the answer broadcast below or by the answer button,
            // so this branch covers connected calls.
            if(activity.callRecord.isThroughState()) {
                activity.callRecord.setHoldOnTime(System.currentTimeMillis());
                CallRecordDao.getInstance().saveRecord(activity.callRecord);
                activity.setTimerRunning(false);
                activity.statusText.setText("通话结束");
                CallActivity.currentState = CallActivity$PhoneCurrentState.HUNG_UP;
                // The one-second delay leaves the ended text visible before message 2 stops the
                // timer and finishes.
                activity.uiHandler.sendEmptyMessageDelayed(2, 1000);
            } else {
                activity.callRecord.setCallDate(DateUtil.formatNow("yyyy/MM/dd"));
                activity.callRecord.setCallInTime(System.currentTimeMillis());
                activity.callRecord.setHoldOnTime(System.currentTimeMillis());
                CallRecordDao.getInstance().saveRecord(activity.callRecord);
                CallActivity.currentState = CallActivity$PhoneCurrentState.HUNG_UP;
                // Byte 2 reports an unanswered end to the device, carrying the contact name, or
                // the number when no valid name was found.
                DeviceManger.getInstance().setCallRemind((StringUtil.isValid(activity.contactName)) ? activity.contactName : activity.mobile, (byte) 2, activity.executingHandler);
                // When the saved relay value, with any +86 removed, equals this number and state
                // is not "0", the failure screen is shown instead of the ended text.
                if(TraveRelyManger.getInstance().getSavedValue()
                        .replace("+86", "")
                        .equals(activity.mobile)
                        && !activity.state.equals("0")) {
                    activity.uiHandler.sendEmptyMessageDelayed(4, 1000);
                } else {
                    activity.statusText.setText("通话结束");
                    activity.uiHandler.sendEmptyMessageDelayed(2, 1000);
                }
            }
        }

        if(intent.getAction() != null && intent.getAction().equals("com.fenvetix.triplink.call.answer_fail")) {
            activity.callRecord.setCallDate(DateUtil.formatNow("yyyy/MM/dd"));
            activity.callRecord.setCallInTime(System.currentTimeMillis());
            activity.callRecord.setHoldOnTime(System.currentTimeMillis());
            CallRecordDao.getInstance().saveRecord(activity.callRecord);
            CallActivity.currentState = CallActivity$PhoneCurrentState.CALL_FAIL;
            // Message 4 is sent at once; it then schedules the finish itself 1.5 s later.
            activity.uiHandler.sendEmptyMessage(4);
        }

        if(intent.getAction() != null && intent.getAction().equals("com.fenvetix.triplink.call.answer")) {
            activity.callRecord.setThroughState(true);
            // Message 3 computes elapsed seconds from this callInTime, so the on-screen timer
            // starts at zero when the answer arrives.
            activity.callRecord.setCallInTime(System.currentTimeMillis());
            activity.callRecord.setCallDate(DateUtil.formatNow("yyyy/MM/dd"));
            activity.uiHandler.sendEmptyMessage(1);
            activity.setTimerRunning(true);
        }
    }
}
