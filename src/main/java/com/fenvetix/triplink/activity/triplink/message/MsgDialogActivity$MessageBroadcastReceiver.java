/*
 * Forwards message broadcasts to the owning activity's list: the messageStateUpdate action updates
 * one message's state by mobile and id, and any other action refreshes the conversation of the
 * message carried in the intent, but only while the app is on top.
 */
package com.fenvetix.triplink.activity.triplink.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenvetix.library.util.AppUtil;
import com.fenvetix.platform.bean.Message;

class MsgDialogActivity$MessageBroadcastReceiver extends BroadcastReceiver
{
    final MsgDialogActivity activity;

    MsgDialogActivity$MessageBroadcastReceiver(MsgDialogActivity activity1)
    {
        super();
        activity = activity1;
    }

    public void onReceive(Context context, Intent intent)
    {
        if ("messageStateUpdate".equals(intent.getAction())){  //短信状态变更
            String mobile = intent.getStringExtra("mesageMobile");
            String messageId = intent.getStringExtra("messageId");
            // When the extra is missing, the state defaults to 2, which MsgDialogItemView draws as
            // sending with a progress bar.
            int state = intent.getIntExtra("messageState", 2);
            activity.listView.updateMessageState(mobile, messageId, state);
        }else{
            Message message = (Message)intent.getSerializableExtra("mesageMobile");
            if (AppUtil.isAppOnTop(context))
                activity.listView.refreshMessages(message.getMobile());
        }
    }
}
