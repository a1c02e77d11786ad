/*
 * Hosts the home screen: a sliding menu beside a content area whose pages FragmentController swaps
 * by integer page number, with a navigation bar shown over pages that lack their own header.
 * Navigation state lives in currentPage, previousPage and navDepth, which switchPage, the
 * navigation bar back button and onBackPressed read and update to step back out of nested pages.
 * Four inner receivers feed Bluetooth, watch link, notify and upgrade broadcasts into the same
 * fields. Device receivers live from onCreate to onDestroy, while upgrade receivers live from
 * onStart to onStop. The class also routes pending push messages, applies downloaded file upgrades
 * on a worker thread and merges profile edits returned by another screen.
 */
package com.fenvetix.triplink.activity.home;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.fenvetix.core.fileupgrade.FileEntity;
import com.fenvetix.core.http.HttpRequest;
import com.fenvetix.core.http.IHttpRequestEvents;
import com.fenvetix.library.exception.BaseException;
import com.fenvetix.library.jni.FenvetixNative;
import com.fenvetix.library.util.DimenUtil;
import com.fenvetix.library.util.ImageUtil;
import com.fenvetix.library.util.LogUtil;
import com.fenvetix.library.util.StringUtil;
import com.fenvetix.library.util.ToastUtil;
import com.fenvetix.platform.activity.common.UserPhotoManager;
import com.fenvetix.platform.bean.User;
import com.fenvetix.platform.common.AppDoubleBackExit;
import com.fenvetix.platform.common.AppUpgradeController;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.common.FirmwareUpdateManager;
import com.fenvetix.platform.common.LinkStatusManager;
import com.fenvetix.platform.common.LklPreferences;
import com.fenvetix.platform.dao.MenuMessageDao;
import com.fenvetix.platform.device.BluetoothStateChangeReceiver;
import com.fenvetix.platform.device.DeviceStateChangedReceiver;
import com.fenvetix.platform.fileupgrade.FileUpgradeManager;
import com.fenvetix.platform.fileupgrade.UpgradeResultHandler;
import com.fenvetix.platform.http.BusinessRequest;
import com.fenvetix.platform.http.CommonRequestParams;
import com.fenvetix.platform.launcher.BusinessLauncher;
import com.fenvetix.platform.receiver.NotifyUIReceiver;
import com.fenvetix.platform.request.CommonRequestFactory;
import com.fenvetix.triplink.R;
import com.fenvetix.triplink.activity.FragmentController;
import com.fenvetix.triplink.activity.FragmentController$OnSwitchListener;
import com.fenvetix.triplink.activity.triplink.PhoneFragment;
import com.fenvetix.triplink.bean.PushMsgInfo;
import com.fenvetix.triplink.common.AlarmSetManager;
import com.fenvetix.triplink.common.LinkWatchManager;
import com.fenvetix.triplink.common.MenuMessageCheckManager;
import com.fenvetix.triplink.common.PushMessageManager;
import com.fenvetix.triplink.dao.PushDao;
import com.fenvetix.ui.component.NavigationBar;
import com.fenvetix.ui.dialog.AlertDialog;
import com.fenvetix.ui.dialog.ProgressDialog;
import com.fenvetix.ui.slidingmenu.SlidingMenu;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Executors;

public class HomeActivity
  extends SlidingBaseActivity
  implements View.OnClickListener
{
  /**
   * Static handle to the live activity, set in onCreate and cleared in onDestroy. The navigation
   * bar listener reads display metrics through it.
   */
  public static HomeActivity instance = null;
  /**
   * External storage root, which copyLogoToStorage also uses as the target directory for the logo.
   */
  private final String externalDir = Environment.getExternalStorageDirectory().getAbsolutePath();
  private final String logoFileName = "kaolaLogo.png";
  FragmentController fragmentController;
  /**
   * While true, receivers skip phone link restarts. onActivityResult clears it for request 62
   * whatever the result code.
   */
  public boolean resultPending = false;
  private HomeActivity$BluetoothStateReceiver bluetoothStateReceiver;
  ProgressDialog progressDialog;
  private HomeActivity$NotifyUIHandler notifyUIReceiver;
  private HomeActivity$WatchStateChangeReceiver watchStateReceiver;
  private HomeActivity$UpgradeBundleHandler upgradeBundleReceiver;
  public HomeActivity$OnMainkeyDownListener mainkeyDownListener;
  private UpgradeResultHandler upgradeResultHandler;
  /**
   * Set from the current hour in onResume, and stored again by setTimeType.
   */
  public TimeType timeType;
  private SlidingMenu slidingMenu;
  /**
   * Page shown before the last switchPage call. Back navigation from page 9 returns to it when it
   * is 0 or 4.
   */
  int previousPage;
  public boolean editMode = false;
  /**
   * Page number last passed to switchPage. The phone, card and device getters resolve their
   * fragment only while it equals 0, 2 and 5 respectively.
   */
  int currentPage = 0;
  
  public HomeActivity() {}
  
  /**
   * Returns currentPage; NotifyUIHandler uses it to gate the firmware check.
   */
  public final int onKeyboardHide()
  {
    return this.currentPage;
  }
  
  /**
   * Depth of nested navigation into pages 5, 6, 8 and 9. Each back step lowers it by one, and at
   * zero BACK goes to AppDoubleBackExit.
   */
  public int navDepth = 0;
  public long lastRefreshTime = 0L;
  /**
   * Cached page fragments, filled lazily by the getters below. Receivers refresh them through
   * those getters before each use.
   */
  PhoneFragment phoneFragment;
  /**
   * Read by onResume: while true, a return from the link guide or base data screen only refreshes
   * the link status instead of restarting it.
   */
  public boolean firstLaunch = true;
  MessageFragment messageFragment;
  DeviceFragment deviceFragment;
  CardFragment cardFragment;
  /**
   * Set when onResume launches the link guide, and cleared when a later resume restarts the link.
   */
  public boolean showLinkGuide = false;
  public boolean basedataPending = false;
  public boolean resumed = false;
  /**
   * Set when the firmware dialog opens the device page. It tells switchPage to keep navDepth and
   * leave the device page's phone button as is.
   */
  public boolean fromHomeAction = false;
  /**
   * Tracks the watch link from WatchStateChangeReceiver. checkFirmwareUpdate shows its dialog only
   * while this is true, and either dialog button clears it.
   */
  boolean linkConnected = false;
  /**
   * Created on the main thread. Message 10 opens the upgrade progress dialog, and message 11,
   * posted by the worker in showUpgradeProgress, dismisses it and reports completion.
   */
  Handler handler = new Handler()
  {
    @Override
    public void handleMessage(Message message)
    {
      super.handleMessage(message);
      switch (message.what)
      {
      case 10: 
        showUpgradeProgress();
        break;
      case 11: 
        if (progressDialog != null) {
          progressDialog.dismiss();
        }
        ToastUtil.showToast(HomeActivity.this, "更新完成");
        break;
      default: 
        break;
      }
    }
  };
  
  @Override
  public void onCreate(Bundle bundle)
  {
    // The native APK check runs before super.onCreate and before anything else.
    FenvetixNative.verifyApk(this);
    super.onCreate(bundle);
    instance = this;
    AlarmSetManager.getInstance();
    // Schedules four daily alarms, each broadcasting its own theme update action.
    AlarmSetManager.scheduleDailyAlarm(this, 6, "com.fenvetix.triplink.action.THEME_UPDATE_A");
    AlarmSetManager.getInstance();
    AlarmSetManager.scheduleDailyAlarm(this, 10, "com.fenvetix.triplink.action.THEME_UPDATE_B");
    AlarmSetManager.getInstance();
    AlarmSetManager.scheduleDailyAlarm(this, 16, "com.fenvetix.triplink.action.THEME_UPDATE_C");
    AlarmSetManager.getInstance();
    AlarmSetManager.scheduleDailyAlarm(this, 20, "com.fenvetix.triplink.action.THEME_UPDATE_D");
    LogUtil.logEmpty();
    initUserState();
    // proceedToInit builds the views and fragmentController, so it must run before the receivers
    // are registered, because their callbacks use both.
    proceedToInit(bundle);
    registerDeviceReceivers();
    // initPage ran inside super.onCreate, before the views above existed: its push is routed now
    if (pageInitialized) {
      handlePushMessage();
    }
  }

  /** Set by initPage (at once when logged in, else after the login screen). */
  private boolean pageInitialized = false;
  
  /**
   * Reads the per-user flag stored under the mobile number plus _LinkGuide, defaulting to false;
   * for example, mobile 555 reads key 555_LinkGuide. With no user or a blank mobile it returns
   * true, so no guide is launched.
   */
  private static boolean isLinkGuideDone()
  {
    User user = ApplicationEx.getInstance().getUserInfo();
    if (user != null)
    {
      String str = user.getMobile();
      if (!StringUtil.isBlank(str)) {
        return LklPreferences.getInstance().getBooleanWithDefault(user.getMobile() + "_LinkGuide", false);
      }
    }
    return true;
  }
  
  /**
   * Marks the link status unknown when no watch is supported, requests the user's photo URL and
   * copies the bundled logo. onActivityResult runs it again after a new photo is saved.
   */
  private void initUserState()
  {
    LinkWatchManager.getInstance();
    if (!LinkWatchManager.isSupported(this)) {
      LinkStatusManager.getInstance().setStatus(LinkStatusManager.LINK_STATUS.UNKNOWN);
    }
    User currentUser = ApplicationEx.getInstance().getUserInfo();
    if (currentUser != null) {
      UserPhotoManager.getInstance().requestPhotoUrl(this, currentUser.getMobile());
    }
    copyLogoToStorage();
  }
  
  /**
   * Copies the raw logo resource into externalDir in 1024-byte chunks, and only when the file is
   * absent, so later launches skip the copy. Any exception is swallowed and leaves the file
   * uncopied.
   */
  private void copyLogoToStorage()
  {
    try
    {
      String str = this.externalDir + "/kaolaLogo.png";
      File file = new File(this.externalDir);
      // mkdir creates only this single directory level when it is missing.
      if (!file.exists()) {
        file.mkdir();
      }
      file = new File(str);
      if (!file.exists())
      {
        InputStream in = getResources().openRawResource(R.raw.kaola_logo);
        FileOutputStream out = new FileOutputStream(str);
        byte[] arrayOfByte = new byte[1024];
        int read;
        while ((read = in.read(arrayOfByte)) > 0) {
          out.write(arrayOfByte, 0, read);
        }
        out.close();
        in.close();
      }
      return;
    }
    catch (Exception e) {}
  }
  
  /**
   * Marks the page initialized, then routes a pending push once fragmentController exists.
   */
  @Override
  protected final void initPage(Bundle bundle)
  {
    super.initPage(bundle);
    this.pageInitialized = true;
    // fragmentController exists only after proceedToInit, so a late initPage routes the push
    // itself here.
    if (this.fragmentController != null) {
      handlePushMessage();
    }
  }
  
  @Override
  protected final boolean requiresLogin()
  {
    return true;
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
    this.resumed = true;
    // The link guide is launched on each resume until the user's flag is stored; showLinkGuide
    // makes the next resume restart the link.
    if (!isLinkGuideDone())
    {
      this.showLinkGuide = true;
      BusinessLauncher.getInstance().launch(".activity.LinkGuide");
    }
    Calendar calendar = Calendar.getInstance(Locale.getDefault());
    calendar.setTimeInMillis(System.currentTimeMillis());
    AlarmSetManager.getInstance();
    this.timeType = AlarmSetManager.getTimeTypeForHour(calendar.get(Calendar.HOUR_OF_DAY));
    ApplicationEx app = ApplicationEx.getInstance();
    this.user = app.getUserInfo();
    // A user without a valid sex value is sent to the base data screen; basedataPending then makes
    // the next resume restart the link.
    if ((this.user != null) && (!StringUtil.isValid(this.user.getSex())))
    {
      this.basedataPending = true;
      BusinessLauncher.getInstance().launch("setbasedata");
    }
    if (this.currentPage == 0)
    {
      this.phoneFragment = getPhoneFragment();
      if (this.phoneFragment != null)
      {
        // Once firstLaunch is false, returning from either screen restarts the link and clears
        // both flags; otherwise the link status is only refreshed.
        if ((!this.firstLaunch) && ((this.showLinkGuide) || (this.basedataPending)))
        {
          this.phoneFragment.restartLink();
          this.showLinkGuide = false;
          this.basedataPending = false;
        }
        else
        {
          this.phoneFragment.updateLinkStatus(true);
        }
      }
    }
    // Upgrade and menu message checks run on every resume, but only for a logged-in session.
    if (app.getSession().isLoggedIn())
    {
      new AppUpgradeController(this).checkUpgrade(false);
      MenuMessageCheckManager.getInstance().check(this);
    }
  }
  
  public User user;
  /**
   * Back: on page 4 it leaves edit mode or toggles the menu. On pages 5, 6, 8 and 9 with navDepth
   * above zero it steps back one level: 5 to 0, 6 to 5, 8 to 7, and 9 to previousPage when that is
   * 0 or 4. Everywhere else it toggles the sliding menu. Action: on page 4 with at least one
   * message it enters edit mode.
   */
  private NavigationBar.OnNavBarClickListener navBarListener = new NavigationBar.OnNavBarClickListener()
  {
    @Override
    public final void onItemClick(NavigationBar.NavigationBarItem item)
    {
      switch (item)
      {
      case back: 
        if (currentPage == 4)
        {
          if (editMode)
          {
            editMode = false;
            navigationBar.setBackIcon(R.drawable.nav_menu);
            navigationBar.setActionVisibility(0);
            messageFragment.messageList.setPadding(0, 0, 0, 0);
            messageFragment.bottomBar.setVisibility(View.GONE);
            messageFragment.adapter.notifyDataSetChanged();
          }
          else
          {
            toggle();
          }
        }
        else if (currentPage == 5)
        {
          if (navDepth > 0)
          {
            navDepth -= 1;
            switchPage(0, getString(R.string.menu_phone), PhoneFragment.class.getName(), new Bundle());
          }
          else
          {
            toggle();
          }
        }
        else if (currentPage == 6)
        {
          if (navDepth > 0)
          {
            navDepth -= 1;
            switchPage(5, getString(R.string.menu_device), DeviceFragment.class.getName(), new Bundle());
          }
          else
          {
            toggle();
          }
        }
        else if (currentPage == 8)
        {
          if (navDepth > 0)
          {
            navDepth -= 1;
            switchPage(7, getString(R.string.home_settings), SettingFragment.class.getName(), new Bundle());
          }
          else
          {
            toggle();
          }
        }
        else if (currentPage == 9)
        {
          if (navDepth > 0)
          {
            navDepth -= 1;
            if (previousPage == 0) {
              switchPage(previousPage, getString(R.string.menu_phone), PhoneFragment.class.getName(), new Bundle());
            } else if (previousPage == 4) {
              switchPage(previousPage, getString(R.string.message_center), MessageFragment.class.getName(), new Bundle());
            }
          }
          else
          {
            toggle();
          }
        }
        else
        {
          toggle();
        }
        break;
      case action: 
        if (currentPage == 4)
        {
          messageFragment = (MessageFragment)fragmentController.getCurrentFragment();
          // With an empty message list, edit mode stays off.
          if (messageFragment.messages.size() > 0)
          {
            editMode = true;
            navigationBar.setBackTextToDefault();
            navigationBar.setActionVisibility(8);
            messageFragment.messageList.resetItems();
            // Adds 50 dp of bottom padding converted to pixels (density 2.0 gives 100 px) to make
            // room for the bottom bar shown next.
            messageFragment.messageList.setPadding(0, 0, 0, (int)(HomeActivity.instance.getResources().getDisplayMetrics().density * 50.0F));
            messageFragment.bottomBar.setVisibility(View.VISIBLE);
            messageFragment.adapter.notifyDataSetChanged();
          }
        }
        break;
      default: 
        break;
      }
    }
  };
  
  @Override
  public void onPause()
  {
    super.onPause();
    this.resumed = false;
  }
  
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    if (instance != null) {
      instance = null;
    }
    // The device receivers registered in onCreate are removed here; the upgrade receivers are
    // removed in onStop.
    unregisterDeviceReceivers();
  }
  
  /**
   * Builds the content and menu views, sets up the navigation bar, creates fragmentController and
   * configures the sliding menu with an 80 dp behind offset, then shows the content.
   */
  private void proceedToInit(Bundle savedInstanceState)
  {
    initContentView();
    initBehindView();
    // On a restore, the fragment manager recreates the menu fragment itself, so it is added only
    // on a fresh start.
    if (savedInstanceState == null) {
      getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new MenuFragment(), "menu").commit();
    }
    this.navigationBar.setTitleRes(R.string.menu_phone);
    this.navigationBar.setBackIcon(R.drawable.nav_menu);
    this.navigationBar.setBackVisibility(0);
    this.navigationBar.setActionBackgroundRes(R.drawable.nav_action_bg);
    this.navigationBar.setOnNavBarClickListener(this.navBarListener);
    this.fragmentController = new FragmentController(this);
    this.slidingMenu = getSlidingMenu();
    int i = DimenUtil.dipToPx(this, 80.0F);
    this.slidingMenu.setBehindOffset(i);
    this.slidingMenu.setFadeEnabled(false);
    this.slidingMenu.setFadeDegree(0.25F);
    this.slidingMenu.setBehindScrollScale(0.35F);
    this.slidingMenu.setFullscreenTouch();
    this.slidingMenu.setMenuBackground(R.drawable.menu_background);
    this.slidingMenu.applyDefaults();
    showContent();
  }
  
  /**
   * Exposes the navigation bar.
   */
  public final NavigationBar onResendCode()
  {
    return this.navigationBar;
  }
  
  /**
   * Mirrors the navigation bar back button for nested pages but never opens the menu. With
   * navDepth above zero it steps back one level; otherwise AppDoubleBackExit handles the press.
   */
  @Override
  public void onBackPressed()
  {
    if (this.navDepth > 0)
    {
      this.navDepth -= 1;
      if (this.currentPage == 5)
      {
        switchPage(0, getString(R.string.menu_phone), PhoneFragment.class.getName(), new Bundle());
      }
      else if (this.currentPage == 6)
      {
        switchPage(5, getString(R.string.menu_device), DeviceFragment.class.getName(), new Bundle());
      }
      else if (this.currentPage == 8)
      {
        switchPage(7, getString(R.string.home_settings), SettingFragment.class.getName(), new Bundle());
      }
      else if (this.currentPage == 9)
      {
        if (this.previousPage == 0) {
          switchPage(this.previousPage, getString(R.string.menu_phone), PhoneFragment.class.getName(), new Bundle());
        } else if (this.previousPage == 4) {
          switchPage(this.previousPage, getString(R.string.message_center), MessageFragment.class.getName(), new Bundle());
        }
      }
    }
    else
    {
      AppDoubleBackExit.onBackPressed(this);
    }
  }
  
  @Override
  public void onClick(View paramView) {}
  
  /**
   * Records previousPage, resets the navigation bar and shows it only for pages other than 0, 1, 2
   * and 5. It sets the page's action, installs a post-switch listener and refreshes both icon
   * sets, then asks FragmentController to switch. Every page change in this class goes through
   * here.
   */
  public final void switchPage(int page, String title, String fragmentClassName, Bundle args)
  {
    this.previousPage = this.currentPage;
    this.currentPage = page;
    this.navigationBar.setBackText("");
    this.navigationBar.setActionText("");
    this.navigationBar.setActionBackgroundRes(0);
    this.navigationBar.setBackIcon(R.drawable.nav_menu);
    if (StringUtil.isValid(title)) {
      this.navigationBar.setTitle(title);
    }
    // coverCurrent is true only for page 0 and is handed to FragmentController.switchTo.
    boolean coverCurrent = page == 0;
    // Pages 0, 1, 2 and 5 have their own headers; the others show the navigation bar.
    if ((page == 0) || (page == 1) || (page == 2) || (page == 5)) {
      hideNavigationBar();
    } else {
      showNavigationBar();
    }
    if (page == 4)
    {
      this.navigationBar.setActionTextRes(R.string.message_edit);
    }
    else if (page == 5)
    {
      // A normal visit to page 5 resets the device page's phone redirect and button and clears
      // navDepth. Arriving with fromHomeAction set keeps them, so the depth added by the firmware
      // dialog survives.
      if (!this.fromHomeAction)
      {
        this.deviceFragment = getDeviceFragment();
        if (this.deviceFragment != null)
        {
          this.deviceFragment.needPhoneRedirect = false;
          this.deviceFragment.resetPhoneButton();
        }
        if (this.navDepth > 0) {
          this.navDepth = 0;
        }
      }
    }
    else if ((page != 6) && (page != 8) && (page != 9))
    {
      // Pages other than 4, 5, 6, 8 and 9 hide the action. Pages 6, 8 and 9 fall to the next
      // branch and get a back arrow only while navDepth is above zero.
      this.navigationBar.setActionVisibility(8);
    }
    else if (this.navDepth > 0)
    {
      this.navigationBar.setBackIcon(R.drawable.nav_back);
    }
    // The listener is replaced on every call and acts for page 0 alone.
    this.fragmentController.setOnSwitchListener(new FragmentController$OnSwitchListener()
    {
      @Override
      public final void onFragmentSwitched(int page)
      {
        if (page == 0)
        {
          phoneFragment = getPhoneFragment();
          if (phoneFragment != null) {
            // give the phone page a moment to settle before refreshing the link
            new Handler().postDelayed(new Runnable()
            {
              @Override
              public void run()
              {
                // currentPage is checked again because another switch may have happened during the
                // delay.
                if (currentPage == 0)
                {
                  LinkWatchManager.getInstance();
                  if (LinkWatchManager.isSupported(HomeActivity.this)) {
                    checkFirmwareUpdate();
                  }
                  phoneFragment.restartLink();
                }
              }
            }, 1000L);
          }
        }
      }
    });
    // Icons are refreshed before the switch. unregisterFileReceiver runs second, so the phone left
    // icon ends up reflecting firmware state.
    updateMessageIcon();
    unregisterFileReceiver();
    this.fragmentController.switchTo(page, coverCurrent, fragmentClassName, args);
  }
  
  /**
   * Sets the menu inbox icon and the phone page's left icon from the current user's unread count:
   * zero shows read, and any other count shows unread. It requires a logged-in user, because
   * getUserInfo is dereferenced directly.
   */
  public final void updateMessageIcon()
  {
    MenuFragment menuFragment = getMenuFragment();
    this.phoneFragment = getPhoneFragment();
    String str = ApplicationEx.getInstance().getUserInfo().getUserId();
    if (MenuMessageDao.getInstance().countUnread(str) == 0)
    {
      if (menuFragment != null) {
        menuFragment.messageItem.setIcon(R.drawable.menu_icon_inbox_read);
      }
      if (this.phoneFragment != null) {
        this.phoneFragment.setLeftIconActive(false);
      }
    }
    else
    {
      if (menuFragment != null) {
        menuFragment.messageItem.setIcon(R.drawable.menu_icon_inbox_unread);
      }
      if (this.phoneFragment != null) {
        this.phoneFragment.setLeftIconActive(true);
      }
    }
  }
  
  /**
   * Redraws the device menu icon and the phone page's left icon from
   * FirmwareUpdateManager.hasUpdate. The body registers or removes no receiver.
   */
  public final void unregisterFileReceiver()
  {
    MenuFragment menuFragment = getMenuFragment();
    this.phoneFragment = getPhoneFragment();
    if (FirmwareUpdateManager.getInstance().hasUpdate())
    {
      if (this.phoneFragment != null) {
        this.phoneFragment.setLeftIconActive(true);
      }
      if (menuFragment != null) {
        menuFragment.deviceItem.setIcon(R.drawable.menu_icon_device_update);
      }
    }
    else
    {
      if (this.phoneFragment != null) {
        this.phoneFragment.setLeftIconActive(false);
      }
      if (menuFragment != null) {
        menuFragment.deviceItem.setIcon(R.drawable.menu_icon_device_normal);
      }
    }
  }
  
  /**
   * Ignored until proceedToInit has set slidingMenu. On page 1 it casts the current fragment to
   * SportFragment and updates its background; on page 0 it only refreshes the cached phone
   * fragment.
   */
  public final void setTimeType(TimeType timeType)
  {
    if (this.slidingMenu != null)
    {
      this.timeType = timeType;
      if (this.currentPage == 0)
      {
        this.phoneFragment = getPhoneFragment();
      }
      else if (this.currentPage == 1)
      {
        SportFragment sportFragment = (SportFragment)this.fragmentController.getCurrentFragment();
        if (sportFragment != null) {
          sportFragment.setTimeBackground(this.timeType);
        }
      }
    }
  }
  
  /**
   * A new intent delivered to the running activity routes any pending push.
   */
  @Override
  protected void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
    handlePushMessage();
  }
  
  /**
   * Handles the pending push once. A type 2 push is routed locally and cleared. Any other push is
   * first resolved through a push notice request keyed by its title; the reply sets its type and
   * URL, and it is routed again or handed to PushMessageManager. The dispatched flag blocks
   * re-entry until onFinish resets it and clears the pending info.
   */
  private void handlePushMessage()
  {
    PushMessageManager pushManager = PushMessageManager.getInstance();
    final PushMsgInfo pushInfo = pushManager.getPendingInfo();
    if ((pushInfo != null) && (!pushManager.isPendingDispatched()))
    {
      if (handlePushInfo(pushInfo))
      {
        PushMessageManager.getInstance().clearPendingInfo();
      }
      else
      {
        BusinessRequest request = CommonRequestFactory.requestPushNotice(this, pushInfo.getTitle());
        request.setShowProgress(false);
        request.setShowErrorMessage(false);
        request.setEvents(new IHttpRequestEvents()
        {
          @Override
          public final void onSuccess(HttpRequest httpRequest)
          {
            super.onSuccess(httpRequest);
            JSONObject result = (JSONObject)httpRequest.getResponseHandler().getResultData();
            // Type is parsed with toIntOrZero and Para becomes the URL; both read as empty strings
            // when absent.
            pushInfo.setType(StringUtil.toIntOrZero(result.optString("Type", "")));
            pushInfo.setUrl(result.optString("Para", ""));
            PushDao.getInstance().markSent(pushInfo.getTitle());
            if (!handlePushInfo(pushInfo)) {
              PushMessageManager.getInstance().handlePendingMessage(HomeActivity.this);
            }
          }
          
          @Override
          public final void onFinish(HttpRequest httpRequest)
          {
            super.onFinish(httpRequest);
            PushMessageManager.getInstance().clearPendingInfo();
            PushMessageManager.getInstance().setPendingDispatched(false);
          }
          
          @Override
          public final void onFailure(HttpRequest httpRequest, BaseException exception)
          {
            super.onFailure(httpRequest, exception);
            PushDao.getInstance().setErrorMsg(exception.getMessage(), pushInfo.getTitle());
            exception.getMessage();
          }
        });
        request.execute();
        // Marked dispatched once the request starts, so calls made before it finishes skip this
        // push.
        pushManager.setPendingDispatched(true);
        // The title is marked sent both here and again in onSuccess.
        PushDao.getInstance().markSent(pushInfo.getTitle());
      }
    }
  }
  
  /**
   * Returns true for every type 2 push, with or without a URL, and false otherwise. A cardlife URL
   * (in any case) highlights menu item 2 and switches to the card page, while any other valid URL
   * goes to BusinessLauncher. Example: type 2 with URL CardLife opens page 2, and type 1 returns
   * false for the caller to handle.
   */
  private boolean handlePushInfo(PushMsgInfo pushInfo)
  {
    boolean bool;
    if (pushInfo.getType() == 2)
    {
      String str = pushInfo.getUrl();
      if (StringUtil.isValid(str))
      {
        if (str.equalsIgnoreCase("cardlife"))
        {
          MenuFragment menuFragment = getMenuFragment();
          if (menuFragment != null) {
            menuFragment.highlightSelected(2);
          }
          switchPage(2, getString(R.string.menu_card), CardFragment.class.getName(), new Bundle());
        }
        else
        {
          BusinessLauncher.getInstance().launch(str);
        }
      }
      bool = true;
    }
    else
    {
      bool = false;
    }
    return bool;
  }
  
  /**
   * With RESULT_OK, request 8 merges profile edits from the extras into the user and into the user
   * page, while request 62 clears resultPending and restarts the phone link. Any other result for
   * request 62 also clears resultPending but only refreshes the link status.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == RESULT_OK)
    {
      switch (requestCode)
      {
      case 8: 
        // The current fragment is taken as the user page; its views are touched only when it is
        // non-null.
        UserFragment userFragment = (UserFragment)this.fragmentController.getCurrentFragment();
        if (StringUtil.isValid(data.getStringExtra("FileContent")))
        {
          // The first seven characters are dropped before the rest is saved as the photo file.
          String str = data.getStringExtra("FileContent").substring(7);
          UserPhotoManager.getInstance();
          UserPhotoManager.savePhotoFile(this.user.getMobile(), str);
          // initUserState runs again after saving, which requests the photo URL again.
          initUserState();
          UserPhotoManager.getInstance();
          Bitmap photo = ImageUtil.toCircleBitmap(UserPhotoManager.loadCachedBitmap(this.user.getMobile()));
          if (userFragment != null) {
            userFragment.photoItem.getIconView().setImageBitmap(photo);
          }
        }
        if (StringUtil.isValid(data.getStringExtra("UserAlisName")))
        {
          if (userFragment != null) {
            userFragment.nameItem.setValue(data.getStringExtra("UserAlisName"));
          }
          this.user.setUserAlias(data.getStringExtra("UserAlisName"));
        }
        if (StringUtil.isValid(data.getStringExtra("Sex")))
        {
          if (userFragment != null) {
            userFragment.genderItem.setValue(data.getStringExtra("Sex"));
          }
          this.user.setSex(data.getStringExtra("Sex"));
        }
        if (StringUtil.isValid(data.getStringExtra("Height")))
        {
          if (userFragment != null) {
            // Height and weight are stored with their unit appended; for example, 170 becomes
            // 170cm.
            userFragment.heightItem.setValue(data.getStringExtra("Height").concat("cm"));
          }
          this.user.setHeight(data.getStringExtra("Height").concat("cm"));
        }
        if (StringUtil.isValid(data.getStringExtra("Weight")))
        {
          if (userFragment != null) {
            userFragment.weightItem.setValue(data.getStringExtra("Weight").concat("kg"));
          }
          this.user.setWeight(data.getStringExtra("Weight").concat("kg"));
        }
        if (StringUtil.isValid(data.getStringExtra("BirthDay")))
        {
          String birthday = data.getStringExtra("BirthDay");
          // Expects at least eight characters in year, month, day order; for example, 19900512
          // becomes 1990年05月12日.
          birthday = birthday.substring(0, 4) + "年" + birthday.substring(4, 6) + "月" + birthday.substring(6, 8) + "日";
          if (userFragment != null) {
            userFragment.birthdayItem.setValue(birthday);
          }
          this.user.setBirthday(birthday);
        }
        // The user is saved once after all fields are merged, even when no extra was present.
        this.user.save();
        break;
      case 62: 
        this.resultPending = false;
        if (this.currentPage == 0)
        {
          this.phoneFragment = getPhoneFragment();
          this.lastRefreshTime = 0L;
          if (this.phoneFragment != null) {
            this.phoneFragment.restartLink();
          }
        }
        break;
      default: 
        break;
      }
    }
    else if (requestCode == 62)
    {
      this.resultPending = false;
      if (this.currentPage == 0)
      {
        this.phoneFragment = getPhoneFragment();
        if (this.phoneFragment != null) {
          this.phoneFragment.updateLinkStatus(false);
        }
      }
    }
  }
  
  /**
   * Registers the two upgrade receivers on every start. The null checks recreate them after onStop
   * has cleared them, so each registration pairs with one unregister.
   */
  @Override
  protected void onStart()
  {
    super.onStart();
    ApplicationEx.getInstance().onHomeStart();
    if (this.upgradeResultHandler == null) {
      this.upgradeResultHandler = new UpgradeResultHandler(this);
    }
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.fenvetix.fileupgrade.check_all_finished");
    filter.addAction("com.fenvetix.fileupgrade.check_single_finished");
    registerReceiver(this.upgradeResultHandler, filter);
    if (this.upgradeBundleReceiver == null) {
      this.upgradeBundleReceiver = new HomeActivity$UpgradeBundleHandler(this);
    }
    IntentFilter notifyFilter = new IntentFilter();
    notifyFilter.addAction("action_notify_update");
    registerReceiver(this.upgradeBundleReceiver, notifyFilter);
  }
  
  /**
   * Registers the watch, Bluetooth and notify receivers with filters from their platform
   * counterparts. Called once from onCreate and undone in onDestroy, so they keep receiving while
   * the activity is stopped.
   */
  private void registerDeviceReceivers()
  {
    if (this.watchStateReceiver == null) {
      this.watchStateReceiver = new HomeActivity$WatchStateChangeReceiver(this);
    }
    registerReceiver(this.watchStateReceiver, DeviceStateChangedReceiver.createIntentFilter());
    if (this.bluetoothStateReceiver == null) {
      this.bluetoothStateReceiver = new HomeActivity$BluetoothStateReceiver(this);
    }
    registerReceiver(this.bluetoothStateReceiver, BluetoothStateChangeReceiver.createIntentFilter());
    if (this.notifyUIReceiver == null) {
      this.notifyUIReceiver = new HomeActivity$NotifyUIHandler(this);
    }
    registerReceiver(this.notifyUIReceiver, NotifyUIReceiver.createFilter());
  }
  
  /**
   * Nulling each field lets a repeated call skip it, since unregisterReceiver throws
   * IllegalArgumentException for a receiver that is not registered.
   */
  private void unregisterDeviceReceivers()
  {
    if (this.watchStateReceiver != null)
    {
      unregisterReceiver(this.watchStateReceiver);
      this.watchStateReceiver = null;
    }
    if (this.bluetoothStateReceiver != null)
    {
      unregisterReceiver(this.bluetoothStateReceiver);
      this.bluetoothStateReceiver = null;
    }
    if (this.notifyUIReceiver != null)
    {
      unregisterReceiver(this.notifyUIReceiver);
      this.notifyUIReceiver = null;
    }
  }
  
  @Override
  protected void onStop()
  {
    super.onStop();
    if (this.upgradeResultHandler != null)
    {
      // Unregistering and nulling makes the next onStart build fresh receivers.
      unregisterReceiver(this.upgradeResultHandler);
      this.upgradeResultHandler = null;
    }
    if (this.upgradeBundleReceiver != null)
    {
      unregisterReceiver(this.upgradeBundleReceiver);
      this.upgradeBundleReceiver = null;
    }
  }
  
  /**
   * Runs on the main thread from handler message 10. It shows a progress dialog, then on a
   * single-thread executor applies each file upgrade and refreshes the common request parameters.
   */
  final void showUpgradeProgress()
  {
    this.progressDialog = new ProgressDialog();
    this.progressDialog.setMessage("更新中...");
    this.progressDialog.showDialog(getSupportFragmentManager());
    Executors.newFixedThreadPool(1).execute(new Runnable()
    {
      @Override
      public void run()
      {
        for (FileEntity entity : FileUpgradeManager.getInstance().getFileList()) {
          entity.applyUpgrade();
        }
        CommonRequestParams.refresh();
        // Completion goes through the handler so the dialog is dismissed on the main thread, not
        // on the worker.
        handler.sendEmptyMessage(11);
      }
    });
  }
  
  /**
   * Lazily takes the current fragment as the card page, but only while page 2 is showing and
   * nothing is cached; a failed cast is swallowed and leaves null. Otherwise the cached value is
   * returned, even after another page has been shown.
   */
  final CardFragment getCardFragment()
  {
    if ((this.currentPage == 2) && (this.cardFragment == null)) {
      try
      {
        this.cardFragment = ((CardFragment)this.fragmentController.getCurrentFragment());
      }
      catch (Exception e)
      {
        e.getMessage();
        LogUtil.logEmpty();
      }
    }
    return this.cardFragment;
  }
  
  /**
   * Same lazy rule as getCardFragment, for page 0.
   */
  final PhoneFragment getPhoneFragment()
  {
    if ((this.currentPage == 0) && (this.phoneFragment == null)) {
      try
      {
        this.phoneFragment = ((PhoneFragment)this.fragmentController.getCurrentFragment());
      }
      catch (Exception e)
      {
        e.getMessage();
        LogUtil.logEmpty();
      }
    }
    return this.phoneFragment;
  }
  
  /**
   * Same lazy rule as getCardFragment, for page 5.
   */
  public final DeviceFragment getDeviceFragment()
  {
    if ((this.currentPage == 5) && (this.deviceFragment == null)) {
      try
      {
        this.deviceFragment = ((DeviceFragment)this.fragmentController.getCurrentFragment());
      }
      catch (Exception e)
      {
        e.getMessage();
        LogUtil.logEmpty();
      }
    }
    return this.deviceFragment;
  }
  
  /**
   * Looks up the fragment added to menu_frame in proceedToInit; returns null before it is
   * attached.
   */
  public final MenuFragment getMenuFragment()
  {
    return (MenuFragment)getSupportFragmentManager().findFragmentById(R.id.menu_frame);
  }
  
  /**
   * Acts only with a supported watch and a pending update whose type is not -1. Type 0 picks the
   * new-update texts, type 1 the install texts, and any other type leaves both empty. Icons are
   * refreshed either way, but the dialog opens only while linkConnected is true.
   */
  public final void checkFirmwareUpdate()
  {
    LinkWatchManager.getInstance();
    if ((LinkWatchManager.isSupported(this)) && (FirmwareUpdateManager.getInstance().hasUpdate()))
    {
      int updateType = FirmwareUpdateManager.getInstance().getUpdateType();
      if (updateType != -1)
      {
        String title = "";
        String message = "";
        if (updateType == 0)
        {
          title = getResources().getString(R.string.device_upgrade_new_title);
          message = getResources().getString(R.string.device_upgrade_new_message);
        }
        else if (updateType == 1)
        {
          title = getResources().getString(R.string.device_upgrade_install_title);
          message = getResources().getString(R.string.device_upgrade_install_message);
        }
        unregisterFileReceiver();
        MenuFragment menuFragment = getMenuFragment();
        if (menuFragment != null) {
          menuFragment.deviceItem.setIcon(R.drawable.menu_icon_device_update);
        }
        LinkWatchManager.getInstance();
        if ((LinkWatchManager.isSupported(this)) && (this.linkConnected)) {
          showFirmwareDialog(title, message);
        }
      }
    }
  }
  
  /**
   * Both buttons clear linkConnected, so checkFirmwareUpdate shows no dialog again until the next
   * connect broadcast.
   */
  private void showFirmwareDialog(String title, String message)
  {
    LinkWatchManager.getInstance();
    if (LinkWatchManager.isSupported(this))
    {
      AlertDialog dialog = new AlertDialog();
      dialog.setTopMessage(title);
      dialog.setMiddleMessage(message);
      // Index 0 is cancel and index 1 is upgrade now, matching the switch below.
      dialog.setButtons(new String[] { getString(R.string.button_cancel), getString(R.string.upgrade_now) });
      dialog.setDelegate(new AlertDialog.AlertDialogDelegate()
      {
        @Override
        public final void onButtonClick(AlertDialog alertDialog, View view, int which)
        {
          super.onButtonClick(alertDialog, view, which);
          alertDialog.dismiss();
          switch (which)
          {
          case 0: 
            HomeActivity.this.linkConnected = false;
            break;
          case 1: 
            HomeActivity.this.linkConnected = false;
            // Raising navDepth before switching with fromHomeAction set keeps the depth at 1 on
            // page 5, so back returns to page 0.
            HomeActivity.this.navDepth += 1;
            HomeActivity.this.fromHomeAction = true;
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFromHomeAction", true);
            HomeActivity.this.switchPage(5, HomeActivity.this.getString(R.string.menu_device), DeviceFragment.class.getName(), bundle);
            break;
          default: 
            break;
          }
        }
      });
      LinkWatchManager.getInstance();
      if (LinkWatchManager.isSupported(this)) {
        dialog.showDialog(getSupportFragmentManager());
      }
    }
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // A listener that returns true consumes BACK.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && (this.mainkeyDownListener != null) && (this.mainkeyDownListener.onMainkeyDown())) {
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
  
  public final void setMainkeyDownListener(HomeActivity$OnMainkeyDownListener listener)
  {
    this.mainkeyDownListener = listener;
  }

  /**
   * Day bands chosen in onResume from the hour of day and passed to the sport page background.
   */
  public enum TimeType
  {
    MORNING,
    DAYTIME,
    SUNSET,
    NIGHT
  }
}
