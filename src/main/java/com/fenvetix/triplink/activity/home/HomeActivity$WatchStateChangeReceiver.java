/*
 * Maps watch link broadcasts (disconnected, searching, search done, connecting, connected) onto
 * shared HomeActivity state and onto whichever page is showing. Disconnect and connect also update
 * linkConnected and the app-wide LinkStatusManager, and checkFirmwareUpdate later requires
 * linkConnected before it shows its dialog. Page 0 is driven through PhoneFragment, page 2 through
 * CardInitInfoManager and page 5 through DeviceFragment. Other pages only see the shared state
 * change.
 */
package com.fenvetix.triplink.activity.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.fenvetix.platform.common.FirmwareUpdateManager;
import com.fenvetix.platform.common.LinkStatusManager;
import com.fenvetix.platform.device.DeviceManger;
import com.fenvetix.triplink.R;
import com.fenvetix.triplink.common.CardInitInfoManager;

class HomeActivity$WatchStateChangeReceiver
  extends BroadcastReceiver
{
  final HomeActivity activity;
  
  HomeActivity$WatchStateChangeReceiver(HomeActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    if ("com.fenvetix.cardwath.apduexecutor.action.auto_disconnected".equals(intent.getAction()))
    {
      // Pending firmware data is cleared before unregisterFileReceiver, so the redrawn update
      // icons reflect the cleared state.
      FirmwareUpdateManager.getInstance().clear();
      this.activity.unregisterFileReceiver();
      this.activity.lastRefreshTime = 0L;
      // With linkConnected false, checkFirmwareUpdate refreshes icons but shows no dialog until
      // auto_connected sets it again.
      this.activity.linkConnected = false;
      LinkStatusManager.getInstance().setStatus(LinkStatusManager.LINK_STATUS.DISCONNECT);
      if (this.activity.currentPage == 0)
      {
        this.activity.phoneFragment = this.activity.getPhoneFragment();
        if (this.activity.phoneFragment != null) {
          this.activity.phoneFragment.updateLinkStatus(true);
        }
      }
      else if (this.activity.currentPage == 2)
      {
        this.activity.cardFragment = this.activity.getCardFragment();
        // On the card page, every link state in this receiver except connected re-attaches through
        // attach; only connected calls initCard.
        CardInitInfoManager.getInstance().attach(this.activity.cardFragment, this.activity);
      }
      else if (this.activity.currentPage == 5)
      {
        this.activity.deviceFragment = this.activity.getDeviceFragment();
        this.activity.deviceFragment.refreshState();
      }
    }
    else if ("com.fenvetix.cardwath.apduexecutor.action.auto_search".equals(intent.getAction()))
    {
      if (this.activity.currentPage == 0)
      {
        this.activity.phoneFragment = this.activity.getPhoneFragment();
        // While an activity result is pending, the phone page is left alone; onActivityResult
        // restarts or refreshes it when the result arrives.
        if ((this.activity.phoneFragment != null) && (!this.activity.resultPending))
        {
          this.activity.lastRefreshTime = 0L;
          this.activity.phoneFragment.restartLink();
        }
      }
      else if (this.activity.currentPage == 2)
      {
        this.activity.cardFragment = this.activity.getCardFragment();
        CardInitInfoManager.getInstance().attach(this.activity.cardFragment, this.activity);
      }
      else if (this.activity.currentPage == 5)
      {
        this.activity.deviceFragment = this.activity.getDeviceFragment();
        if (this.activity.deviceFragment != null) {
          this.activity.deviceFragment.showSearchingState();
        }
      }
    }
    else if ("com.fenvetix.cardwatch.device.action.ACTION_STATE_SEARCH_DONE".equals(intent.getAction()))
    {
      if (this.activity.currentPage == 0)
      {
        this.activity.phoneFragment = this.activity.getPhoneFragment();
        if ((this.activity.phoneFragment != null) && (!this.activity.resultPending)) {
          this.activity.phoneFragment.handleSearchStatus();
        }
      }
      else if (this.activity.currentPage == 2)
      {
        this.activity.cardFragment = this.activity.getCardFragment();
        CardInitInfoManager.getInstance().attach(this.activity.cardFragment, this.activity);
      }
      else if (this.activity.currentPage == 5)
      {
        this.activity.deviceFragment = this.activity.getDeviceFragment();
        // A finished search redraws the device page only if the device is still not ready.
        if ((!DeviceManger.getInstance().isDeviceReady()) && (this.activity.deviceFragment != null)) {
          this.activity.deviceFragment.refreshState();
        }
      }
    }
    else if ("com.fenvetix.cardwath.apduexecutor.action.auto_connecting".equals(intent.getAction()))
    {
      if (this.activity.currentPage == 0)
      {
        this.activity.phoneFragment = this.activity.getPhoneFragment();
        // lastRefreshTime is zeroed here even when the restart below is then skipped because a
        // result is pending.
        this.activity.lastRefreshTime = 0L;
        if ((this.activity.phoneFragment != null) && (!this.activity.resultPending)) {
          this.activity.phoneFragment.restartLink();
        }
      }
      else if (this.activity.currentPage == 2)
      {
        this.activity.cardFragment = this.activity.getCardFragment();
        CardInitInfoManager.getInstance().attach(this.activity.cardFragment, this.activity);
      }
      else if (this.activity.currentPage == 5)
      {
        this.activity.deviceFragment = this.activity.getDeviceFragment();
        this.activity.deviceFragment.showConnectingState();
      }
    }
    else if ("com.fenvetix.cardwath.apduexecutor.action.auto_connected".equals(intent.getAction()))
    {
      this.activity.linkConnected = true;
      LinkStatusManager.getInstance().setStatus(LinkStatusManager.LINK_STATUS.CONNECTED);
      if (this.activity.currentPage == 0)
      {
        this.activity.phoneFragment = this.activity.getPhoneFragment();
        this.activity.lastRefreshTime = 0L;
        if (this.activity.phoneFragment != null) {
          // Unlike the other phone branches in this receiver, connect restarts the link even while
          // a result is pending.
          this.activity.phoneFragment.restartLink();
        }
      }
      else if (this.activity.currentPage == 2)
      {
        this.activity.cardFragment = this.activity.getCardFragment();
        CardInitInfoManager.getInstance().initCard(this.activity.cardFragment, this.activity);
      }
      else if (this.activity.currentPage == 5)
      {
        this.activity.deviceFragment = this.activity.getDeviceFragment();
        this.activity.deviceFragment.statusText.setText(this.activity.getResources().getText(R.string.device_connected_loading));
        // The loading text shows for one second before showConnectedState replaces it. new
        // Handler() binds to the thread running onReceive, the main thread for receivers
        // registered without a handler. The Runnable reads activity.deviceFragment when it fires,
        // not when it is posted.
        new Handler().postDelayed(new Runnable()
        {
          @Override
          public void run()
          {
            activity.deviceFragment.showConnectedState();
          }
        }, 1000L);
      }
    }
  }
}
