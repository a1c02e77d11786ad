/*
 * Broadcast receiver registered by ShortMessageFragment. When a broadcast arrives, it reloads the
 * fragment's message list, but only if AppUtil reports the app on top.
 */
package com.fenvetix.triplink.activity.triplink.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenvetix.library.util.AppUtil;

class ShortMessageFragment$MessageReceiver extends BroadcastReceiver
{

    final ShortMessageFragment fragment;

    ShortMessageFragment$MessageReceiver(ShortMessageFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (AppUtil.isAppOnTop(context)) {
            fragment.refreshData();
        }
    }
}
