/*
 * Extends the platform NotifyUIReceiver and lets its base handling run first. It then mirrors two
 * notices onto the home screen. A new message marks the menu inbox and the phone page's left icon
 * as unread. A firmware notice opens the firmware check, but only while page 0 shows and the watch
 * is supported.
 */
package com.fenvetix.triplink.activity.home;

import android.content.Context;
import android.content.Intent;

import com.fenvetix.platform.receiver.NotifyUIReceiver;
import com.fenvetix.triplink.R;
import com.fenvetix.triplink.common.LinkWatchManager;

class HomeActivity$NotifyUIHandler
  extends NotifyUIReceiver
{
  final HomeActivity activity;
  
  HomeActivity$NotifyUIHandler(HomeActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    super.onReceive(context, intent);
    if ("notify_ui_message".equals(intent.getAction()))
    {
      MenuFragment menuFragment = this.activity.getMenuFragment();
      if (menuFragment != null) {
        menuFragment.messageItem.setIcon(R.drawable.menu_icon_inbox_unread);
      }
      if (this.activity.phoneFragment != null) {
        this.activity.phoneFragment.setLeftIconActive(true);
      }
    }
    else if (("notify_firmware_new".equals(intent.getAction())) && (this.activity.onKeyboardHide() == 0))
    {
      // onKeyboardHide returns currentPage, so this branch is reached only while page 0 is
      // showing.
      LinkWatchManager.getInstance();
      if (LinkWatchManager.isSupported(this.activity)) {
        this.activity.checkFirmwareUpdate();
      }
    }
  }
}
