/*
 * Reacts to Bluetooth adapter state broadcasts for the home screen by reading and writing shared
 * fields of the owning HomeActivity. When the adapter turns on, it revives whichever page is
 * showing. When it turns off, it drops pending firmware update data, redraws the update icons and
 * flags the phone page as disabled, so that the next turn-on restarts its link.
 */
package com.fenvetix.triplink.activity.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenvetix.platform.common.FirmwareUpdateManager;
import com.fenvetix.triplink.common.CardInitInfoManager;

class HomeActivity$BluetoothStateReceiver
  extends BroadcastReceiver
{
  /**
   * Owning activity. Its currentPage decides which fragment is touched, and its fragment fields
   * are refreshed through its getters before each use.
   */
  final HomeActivity activity;
  
  HomeActivity$BluetoothStateReceiver(HomeActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    if ((intent != null) && (intent.getAction().equals("android.bluetooth.adapter.action.STATE_CHANGED")))
    {
      // 12 and 10 are BluetoothAdapter.STATE_ON and STATE_OFF. When the extra is absent the value
      // is -1, which matches neither branch, so nothing happens.
      int i = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", -1);
      if (i == 12)
      {
        if (this.activity.currentPage == 0)
        {
          this.activity.phoneFragment = this.activity.getPhoneFragment();
          // The link restarts only when a previous turn-off set bluetoothDisabled and no activity
          // result is awaited. onActivityResult clears resultPending for request 62.
          if ((this.activity.phoneFragment != null) && (this.activity.phoneFragment.bluetoothDisabled) && (!this.activity.resultPending))
          {
            this.activity.lastRefreshTime = 0L;
            this.activity.phoneFragment.restartLink();
          }
        }
        else if (this.activity.currentPage == 2)
        {
          this.activity.cardFragment = this.activity.getCardFragment();
          if ((this.activity.cardFragment != null) && (this.activity.cardFragment.enabled)) {
            CardInitInfoManager.getInstance().initCard(this.activity.cardFragment, this.activity);
          }
        }
        else if (this.activity.currentPage == 5)
        {
          this.activity.deviceFragment = this.activity.getDeviceFragment();
          if ((this.activity.deviceFragment != null) && (this.activity.deviceFragment.bluetoothEnableRequested)) {
            this.activity.deviceFragment.openLinkGuide();
          }
        }
      }
      if (i == 10)
      {
        // Turning off clears pending firmware data first, so the unregisterFileReceiver call that
        // follows redraws the icons from FirmwareUpdateManager.hasUpdate after the clear.
        FirmwareUpdateManager.getInstance().clear();
        this.activity.unregisterFileReceiver();
        if (this.activity.currentPage == 0)
        {
          this.activity.phoneFragment = this.activity.getPhoneFragment();
          if (this.activity.phoneFragment != null) {
            // This flag is read by the STATE_ON branch above to decide whether to restart the
            // phone link.
            this.activity.phoneFragment.bluetoothDisabled = true;
          }
        }
      }
    }
  }
}
