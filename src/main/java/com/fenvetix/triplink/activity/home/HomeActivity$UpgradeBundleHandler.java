/*
 * Turns the action_notify_update sticky broadcast into handler message 10, which shows the upgrade
 * progress dialog on the main thread. It then removes the sticky broadcast so it is not delivered
 * again when the receiver is registered on the next onStart.
 */
package com.fenvetix.triplink.activity.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class HomeActivity$UpgradeBundleHandler
  extends BroadcastReceiver
{
  final HomeActivity activity;
  
  public HomeActivity$UpgradeBundleHandler(HomeActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    if (intent.getAction().equals("action_notify_update"))
    {
      this.activity.handler.sendMessage(this.activity.handler.obtainMessage(10));
      context.removeStickyBroadcast(intent);
    }
  }
}
