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

/**
 * Home screen hosting the page fragments behind a sliding menu. currentPage selects the page;
 * navDepth counts sub-pages opened on top, which back navigation unwinds before the menu or exit.
 */
public class HomeActivity
  extends SlidingBaseActivity
  implements View.OnClickListener
{
  /**
   * Set in onCreate and cleared in onDestroy, so it is null whenever no home screen is alive.
   */
  public static HomeActivity instance = null;
  private final String externalDir = Environment.getExternalStorageDirectory().getAbsolutePath();
  private final String logoFileName = "kaolaLogo.png";
  FragmentController fragmentController;
  /**
   * True while another screen's result for request 62 is awaited; link restarts from broadcasts
   * are held off until it clears.
   */
  public boolean resultPending = false;
  private HomeActivity$BluetoothStateReceiver bluetoothStateReceiver;
  ProgressDialog progressDialog;
  private HomeActivity$NotifyUIHandler notifyUIReceiver;
  private HomeActivity$WatchStateChangeReceiver watchStateReceiver;
  private HomeActivity$UpgradeBundleHandler upgradeBundleReceiver;
  public HomeActivity$OnMainkeyDownListener mainkeyDownListener;
  private UpgradeResultHandler upgradeResultHandler;
  public TimeType timeType;
  private SlidingMenu slidingMenu;
  int previousPage;
  public boolean editMode = false;
  int currentPage = 0;
  
  public HomeActivity() {}
  
  /**
   * Returns the current page index; the notify receiver uses it to act only on page 0.
   */
  public final int onKeyboardHide()
  {
    return this.currentPage;
  }
  
  /**
   * Sub-page depth; back decrements it and switches to the parent page instead of toggling the
   * menu or exiting.
   */
  public int navDepth = 0;
  /**
   * Reset to 0 before every forced link restart.
   */
  public long lastRefreshTime = 0L;
  PhoneFragment phoneFragment;
  public boolean firstLaunch = true;
  MessageFragment messageFragment;
  DeviceFragment deviceFragment;
  CardFragment cardFragment;
  public boolean showLinkGuide = false;
  public boolean basedataPending = false;
  public boolean resumed = false;
  public boolean fromHomeAction = false;
  boolean linkConnected = false;
  /**
   * Main-thread handler: 10 starts the file upgrade with a progress dialog, 11 dismisses it when
   * the worker finishes.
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
    // Runs before super.onCreate so the check precedes any page setup.
    FenvetixNative.verifyApk(this);
    super.onCreate(bundle);
    instance = this;
    AlarmSetManager.getInstance();
    // Four daily alarms at hours 6, 10, 16 and 20, each with its own action.
    AlarmSetManager.scheduleDailyAlarm(this, 6, "com.fenvetix.triplink.action.THEME_UPDATE_A");
    AlarmSetManager.getInstance();
    AlarmSetManager.scheduleDailyAlarm(this, 10, "com.fenvetix.triplink.action.THEME_UPDATE_B");
    AlarmSetManager.getInstance();
    AlarmSetManager.scheduleDailyAlarm(this, 16, "com.fenvetix.triplink.action.THEME_UPDATE_C");
    AlarmSetManager.getInstance();
    AlarmSetManager.scheduleDailyAlarm(this, 20, "com.fenvetix.triplink.action.THEME_UPDATE_D");
    LogUtil.logEmpty();
    initUserState();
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
   * Per-user flag keyed as mobile + "_LinkGuide". With no user or a blank mobile it returns true,
   * so the guide is not shown.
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
  
  private void initUserState()
  {
    LinkWatchManager.getInstance();
    if (!LinkWatchManager.isSupported(this)) {
      LinkStatusManager.getInstance().setStatus(LinkStatusManager.LINK_STATUS.UNKNOWN);
    }
    User localUser = ApplicationEx.getInstance().getUserInfo();
    if (localUser != null) {
      UserPhotoManager.getInstance().requestPhotoUrl(this, localUser.getMobile());
    }
    copyLogoToStorage();
  }
  
  /**
   * Copies the raw logo to external storage once; an existing file is kept. Any failure is
   * swallowed and may leave a partial file.
   */
  private void copyLogoToStorage()
  {
    try
    {
      String str = this.externalDir + "/kaolaLogo.png";
      File localFile = new File(this.externalDir);
      if (!localFile.exists()) {
        localFile.mkdir();
      }
      localFile = new File(str);
      if (!localFile.exists())
      {
        InputStream localInputStream = getResources().openRawResource(R.raw.kaola_logo);
        FileOutputStream localFileOutputStream = new FileOutputStream(str);
        byte[] arrayOfByte = new byte[1024];
        int read;
        // Stops when read returns 0 or -1.
        while ((read = localInputStream.read(arrayOfByte)) > 0) {
          localFileOutputStream.write(arrayOfByte, 0, read);
        }
        localFileOutputStream.close();
        localInputStream.close();
      }
      return;
    }
    catch (Exception localException) {}
  }
  
  @Override
  protected final void initPage(Bundle bundle)
  {
    super.initPage(bundle);
    this.pageInitialized = true;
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
    // The flag makes the next resume on page 0 restart the link instead of only refreshing its
    // status.
    if (!isLinkGuideDone())
    {
      this.showLinkGuide = true;
      BusinessLauncher.getInstance().launch(".activity.LinkGuide");
    }
    Calendar localCalendar = Calendar.getInstance(Locale.getDefault());
    localCalendar.setTimeInMillis(System.currentTimeMillis());
    AlarmSetManager.getInstance();
    // Hour of day (field 11, 0-23) decides the time-of-day theme.
    this.timeType = AlarmSetManager.getTimeTypeForHour(localCalendar.get(Calendar.HOUR_OF_DAY));
    ApplicationEx localApplicationEx = ApplicationEx.getInstance();
    this.user = localApplicationEx.getUserInfo();
    // A user with no valid sex is sent to fill in base data; the flag triggers a link restart on
    // return.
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
        // On the first launch only a status refresh happens, even after a guide.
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
    if (localApplicationEx.getSession().isLoggedIn())
    {
      new AppUpgradeController(this).checkUpgrade(false);
      MenuMessageCheckManager.getInstance().check(this);
    }
  }
  
  public User user;
  private NavigationBar.OnNavBarClickListener navBarListener = new NavigationBar.OnNavBarClickListener()
  {
    @Override
    public final void onItemClick(NavigationBar.NavigationBarItem item)
    {
      switch (item)
      {
      // Back on sub-pages returns to the parent page while navDepth > 0, mirroring onBackPressed;
      // otherwise it toggles the menu.
      case back: 
        if (currentPage == 4)
        {
          // In message edit mode back only leaves edit mode.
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
            // Page 9 returns to whichever page, 0 or 4, opened it; any other previousPage just
            // decrements navDepth.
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
        // Edit mode is entered only when there are messages. Bottom padding of 50 dp keeps the
        // delete bar clear; for example 100 px at density 2.0.
        if (currentPage == 4)
        {
          messageFragment = (MessageFragment)fragmentController.getCurrentFragment();
          if (messageFragment.messages.size() > 0)
          {
            editMode = true;
            navigationBar.setBackTextToDefault();
            navigationBar.setActionVisibility(8);
            messageFragment.messageList.resetItems();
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
    // Clears the static reference so no stale activity is reached after destruction.
    if (instance != null) {
      instance = null;
    }
    unregisterDeviceReceivers();
  }
  
  private void proceedToInit(Bundle paramBundle)
  {
    initContentView();
    initBehindView();
    // The menu fragment is added only on a fresh start; after recreation the fragment manager
    // restores it.
    if (paramBundle == null) {
      getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new MenuFragment(), "menu").commit();
    }
    this.navigationBar.setTitleRes(R.string.menu_phone);
    this.navigationBar.setBackIcon(R.drawable.nav_menu);
    this.navigationBar.setBackVisibility(0);
    this.navigationBar.setActionBackgroundRes(R.drawable.nav_action_bg);
    this.navigationBar.setOnNavBarClickListener(this.navBarListener);
    this.fragmentController = new FragmentController(this);
    this.slidingMenu = getSlidingMenu();
    // Leaves an 80 dp strip of content visible while the menu is open.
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
  
  public final NavigationBar onResendCode()
  {
    return this.navigationBar;
  }
  
  /**
   * navDepth 0 falls through to the double-back exit.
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
   * Records previousPage before the switch so page 9 can return to it. The title is kept when the
   * given title is empty.
   */
  public final void switchPage(int paramInt, String paramString1, String paramString2, Bundle paramBundle)
  {
    this.previousPage = this.currentPage;
    this.currentPage = paramInt;
    this.navigationBar.setBackText("");
    this.navigationBar.setActionText("");
    this.navigationBar.setActionBackgroundRes(0);
    this.navigationBar.setBackIcon(R.drawable.nav_menu);
    if (StringUtil.isValid(paramString1)) {
      this.navigationBar.setTitle(paramString1);
    }
    // Computed before currentPage and the bar change; passed to switchTo.
    boolean bool = paramInt == 0;
    // Pages 0, 1, 2 and 5 have their own headers; the others show the navigation bar.
    if ((paramInt == 0) || (paramInt == 1) || (paramInt == 2) || (paramInt == 5)) {
      hideNavigationBar();
    } else {
      showNavigationBar();
    }
    if (paramInt == 4)
    {
      this.navigationBar.setActionTextRes(R.string.message_edit);
    }
    else if (paramInt == 5)
    {
      // When page 5 is opened from the firmware dialog, the fragment is left as is and navDepth is
      // kept so back can return to page 0.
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
    else if ((paramInt != 6) && (paramInt != 8) && (paramInt != 9))
    {
      this.navigationBar.setActionVisibility(8);
    }
    else if (this.navDepth > 0)
    {
      this.navigationBar.setBackIcon(R.drawable.nav_back);
    }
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
                // Rechecked after the delay because the user may have left page 0 in that second.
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
    updateMessageIcon();
    unregisterFileReceiver();
    this.fragmentController.switchTo(paramInt, bool, paramString2, paramBundle);
  }
  
  public final void updateMessageIcon()
  {
    // Both cases set the phone left icon; a later unregisterFileReceiver call overrides it from
    // firmware state.
    MenuMessageFragmentHolder: ;
    MenuFragment localMenuFragment = getMenuFragment();
    this.phoneFragment = getPhoneFragment();
    // Needs a logged-in user; getUser() must not be null here.
    String str = ApplicationEx.getInstance().getUserInfo().getUserId();
    if (MenuMessageDao.getInstance().countUnread(str) == 0)
    {
      if (localMenuFragment != null) {
        localMenuFragment.messageItem.setIcon(R.drawable.menu_icon_inbox_read);
      }
      if (this.phoneFragment != null) {
        this.phoneFragment.setLeftIconActive(false);
      }
    }
    else
    {
      if (localMenuFragment != null) {
        localMenuFragment.messageItem.setIcon(R.drawable.menu_icon_inbox_unread);
      }
      if (this.phoneFragment != null) {
        this.phoneFragment.setLeftIconActive(true);
      }
    }
  }
  
  /**
   * Only updates icons from the firmware-update state, so the last call decides the phone left
   * icon.
   */
  public final void unregisterFileReceiver()
  {
    MenuFragment localMenuFragment = getMenuFragment();
    this.phoneFragment = getPhoneFragment();
    if (FirmwareUpdateManager.getInstance().hasUpdate())
    {
      if (this.phoneFragment != null) {
        this.phoneFragment.setLeftIconActive(true);
      }
      if (localMenuFragment != null) {
        localMenuFragment.deviceItem.setIcon(R.drawable.menu_icon_device_update);
      }
    }
    else
    {
      if (this.phoneFragment != null) {
        this.phoneFragment.setLeftIconActive(false);
      }
      if (localMenuFragment != null) {
        localMenuFragment.deviceItem.setIcon(R.drawable.menu_icon_device_normal);
      }
    }
  }
  
  public final void setTimeType(TimeType paramTimeType)
  {
    if (this.slidingMenu != null)
    {
      this.timeType = paramTimeType;
      if (this.currentPage == 0)
      {
        this.phoneFragment = getPhoneFragment();
      }
      else if (this.currentPage == 1)
      {
        SportFragment localSportFragment = (SportFragment)this.fragmentController.getCurrentFragment();
        if (localSportFragment != null) {
          localSportFragment.setTimeBackground(this.timeType);
        }
      }
    }
  }
  
  @Override
  protected void onNewIntent(Intent paramIntent)
  {
    super.onNewIntent(paramIntent);
    handlePushMessage();
  }
  
  /**
   * A pending push is handled once: type 2 is routed locally; other types ask the server for type
   * and target. The dispatched flag blocks duplicates until onFinish clears it.
   */
  private void handlePushMessage()
  {
    PushMessageManager localPushMessageManager = PushMessageManager.getInstance();
    final PushMsgInfo localPushMsgInfo = localPushMessageManager.getPendingInfo();
    if ((localPushMsgInfo != null) && (!localPushMessageManager.isPendingDispatched()))
    {
      if (handlePushInfo(localPushMsgInfo))
      {
        PushMessageManager.getInstance().clearPendingInfo();
      }
      else
      {
        BusinessRequest localBusinessRequest = CommonRequestFactory.requestPushNotice(this, localPushMsgInfo.getTitle());
        localBusinessRequest.setShowProgress(false);
        localBusinessRequest.setShowErrorMessage(false);
        localBusinessRequest.setEvents(new IHttpRequestEvents()
        {
          @Override
          public final void onSuccess(HttpRequest paramHttpRequest)
          {
            super.onSuccess(paramHttpRequest);
            JSONObject localJSONObject = (JSONObject)paramHttpRequest.getResponseHandler().getResultData();
            // A missing or non-numeric Type becomes 0, which handlePushInfo does not route.
            localPushMsgInfo.setType(StringUtil.toIntOrZero(localJSONObject.optString("Type", "")));
            localPushMsgInfo.setUrl(localJSONObject.optString("Para", ""));
            PushDao.getInstance().markSent(localPushMsgInfo.getTitle());
            if (!handlePushInfo(localPushMsgInfo)) {
              PushMessageManager.getInstance().handlePendingMessage(HomeActivity.this);
            }
          }
          
          @Override
          public final void onFinish(HttpRequest paramHttpRequest)
          {
            super.onFinish(paramHttpRequest);
            PushMessageManager.getInstance().clearPendingInfo();
            PushMessageManager.getInstance().setPendingDispatched(false);
          }
          
          @Override
          public final void onFailure(HttpRequest paramHttpRequest, BaseException paramBaseException)
          {
            super.onFailure(paramHttpRequest, paramBaseException);
            PushDao.getInstance().setErrorMsg(paramBaseException.getMessage(), localPushMsgInfo.getTitle());
            paramBaseException.getMessage();
          }
        });
        localBusinessRequest.execute();
        // Set right after execute; onFinish clears it again.
        localPushMessageManager.setPendingDispatched(true);
        PushDao.getInstance().markSent(localPushMsgInfo.getTitle());
      }
    }
  }
  
  /**
   * Returns true for any type-2 push, even when its URL is empty and nothing launches. "cardlife"
   * opens card page 2; any other URL goes to the business launcher.
   */
  private boolean handlePushInfo(PushMsgInfo paramPushMsgInfo)
  {
    boolean bool;
    if (paramPushMsgInfo.getType() == 2)
    {
      String str = paramPushMsgInfo.getUrl();
      if (StringUtil.isValid(str))
      {
        if (str.equalsIgnoreCase("cardlife"))
        {
          MenuFragment localMenuFragment = getMenuFragment();
          if (localMenuFragment != null) {
            localMenuFragment.highlightSelected(2);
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
  
  @Override
  protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    super.onActivityResult(paramInt1, paramInt2, paramIntent);
    // -1 is RESULT_OK.
    if (paramInt2 == -1)
    {
      switch (paramInt1)
      {
      case 8: 
        UserFragment localUserFragment = (UserFragment)this.fragmentController.getCurrentFragment();
        if (StringUtil.isValid(paramIntent.getStringExtra("FileContent")))
        {
          // Drops the first 7 characters of the photo path before saving.
          String str = paramIntent.getStringExtra("FileContent").substring(7);
          UserPhotoManager.getInstance();
          UserPhotoManager.savePhotoFile(this.user.getMobile(), str);
          initUserState();
          UserPhotoManager.getInstance();
          Bitmap localBitmap = ImageUtil.toCircleBitmap(UserPhotoManager.loadCachedBitmap(this.user.getMobile()));
          if (localUserFragment != null) {
            localUserFragment.photoItem.getIconView().setImageBitmap(localBitmap);
          }
        }
        if (StringUtil.isValid(paramIntent.getStringExtra("UserAlisName")))
        {
          if (localUserFragment != null) {
            localUserFragment.nameItem.setValue(paramIntent.getStringExtra("UserAlisName"));
          }
          this.user.setUserAlias(paramIntent.getStringExtra("UserAlisName"));
        }
        if (StringUtil.isValid(paramIntent.getStringExtra("Sex")))
        {
          if (localUserFragment != null) {
            localUserFragment.genderItem.setValue(paramIntent.getStringExtra("Sex"));
          }
          this.user.setSex(paramIntent.getStringExtra("Sex"));
        }
        if (StringUtil.isValid(paramIntent.getStringExtra("Height")))
        {
          if (localUserFragment != null) {
            localUserFragment.heightItem.setValue(paramIntent.getStringExtra("Height").concat("cm"));
          }
          this.user.setHeight(paramIntent.getStringExtra("Height").concat("cm"));
        }
        if (StringUtil.isValid(paramIntent.getStringExtra("Weight")))
        {
          if (localUserFragment != null) {
            localUserFragment.weightItem.setValue(paramIntent.getStringExtra("Weight").concat("kg"));
          }
          this.user.setWeight(paramIntent.getStringExtra("Weight").concat("kg"));
        }
        if (StringUtil.isValid(paramIntent.getStringExtra("BirthDay")))
        {
          String localObject = paramIntent.getStringExtra("BirthDay");
          // Expects yyyyMMdd, at least 8 characters: "19900512" becomes 1990年05月12日.
          localObject = localObject.substring(0, 4) + "年" + localObject.substring(4, 6) + "月" + localObject.substring(6, 8) + "日";
          if (localUserFragment != null) {
            localUserFragment.birthdayItem.setValue(localObject);
          }
          this.user.setBirthday(localObject);
        }
        // Saved even when no field changed.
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
    else if (paramInt1 == 62)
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
  
  @Override
  protected void onStart()
  {
    super.onStart();
    ApplicationEx.getInstance().onHomeStart();
    // Registered in onStart and unregistered and nulled in onStop, pairing each register with one
    // unregister.
    if (this.upgradeResultHandler == null) {
      this.upgradeResultHandler = new UpgradeResultHandler(this);
    }
    IntentFilter localIntentFilter = new IntentFilter();
    localIntentFilter.addAction("com.fenvetix.fileupgrade.check_all_finished");
    localIntentFilter.addAction("com.fenvetix.fileupgrade.check_single_finished");
    registerReceiver(this.upgradeResultHandler, localIntentFilter);
    if (this.upgradeBundleReceiver == null) {
      this.upgradeBundleReceiver = new HomeActivity$UpgradeBundleHandler(this);
    }
    IntentFilter localIntentFilter1 = new IntentFilter();
    localIntentFilter1.addAction("action_notify_update");
    registerReceiver(this.upgradeBundleReceiver, localIntentFilter1);
  }
  
  /**
   * These stay registered from onCreate to onDestroy, unlike the onStart/onStop pair.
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
      unregisterReceiver(this.upgradeResultHandler);
      this.upgradeResultHandler = null;
    }
    if (this.upgradeBundleReceiver != null)
    {
      unregisterReceiver(this.upgradeBundleReceiver);
      this.upgradeBundleReceiver = null;
    }
  }
  
  final void showUpgradeProgress()
  {
    this.progressDialog = new ProgressDialog();
    this.progressDialog.setMessage("更新中...");
    this.progressDialog.showDialog(getSupportFragmentManager());
    // Upgrades run off the main thread; message 11 returns to the handler to close the dialog.
    Executors.newFixedThreadPool(1).execute(new Runnable()
    {
      @Override
      public void run()
      {
        for (FileEntity entity : FileUpgradeManager.getInstance().getFileList()) {
          entity.applyUpgrade();
        }
        CommonRequestParams.refresh();
        handler.sendEmptyMessage(11);
      }
    });
  }
  
  /**
   * Cached only while its page is current; a failed cast is swallowed and returns the old cached
   * value or null.
   */
  final CardFragment getCardFragment()
  {
    if ((this.currentPage == 2) && (this.cardFragment == null)) {
      try
      {
        this.cardFragment = ((CardFragment)this.fragmentController.getCurrentFragment());
      }
      catch (Exception localException)
      {
        localException.getMessage();
        LogUtil.logEmpty();
      }
    }
    return this.cardFragment;
  }
  
  final PhoneFragment getPhoneFragment()
  {
    if ((this.currentPage == 0) && (this.phoneFragment == null)) {
      try
      {
        this.phoneFragment = ((PhoneFragment)this.fragmentController.getCurrentFragment());
      }
      catch (Exception localException)
      {
        localException.getMessage();
        LogUtil.logEmpty();
      }
    }
    return this.phoneFragment;
  }
  
  public final DeviceFragment getDeviceFragment()
  {
    if ((this.currentPage == 5) && (this.deviceFragment == null)) {
      try
      {
        this.deviceFragment = ((DeviceFragment)this.fragmentController.getCurrentFragment());
      }
      catch (Exception localException)
      {
        localException.getMessage();
        LogUtil.logEmpty();
      }
    }
    return this.deviceFragment;
  }
  
  public final MenuFragment getMenuFragment()
  {
    return (MenuFragment)getSupportFragmentManager().findFragmentById(R.id.menu_frame);
  }
  
  public final void checkFirmwareUpdate()
  {
    LinkWatchManager.getInstance();
    if ((LinkWatchManager.isSupported(this)) && (FirmwareUpdateManager.getInstance().hasUpdate()))
    {
      int i = FirmwareUpdateManager.getInstance().getUpdateType();
      // -1 means no update; 0 and 1 choose message texts, other types show empty texts.
      if (i != -1)
      {
        String localObject2 = "";
        String localObject1 = "";
        if (i == 0)
        {
          localObject2 = getResources().getString(R.string.device_upgrade_new_title);
          localObject1 = getResources().getString(R.string.device_upgrade_new_message);
        }
        else if (i == 1)
        {
          localObject2 = getResources().getString(R.string.device_upgrade_install_title);
          localObject1 = getResources().getString(R.string.device_upgrade_install_message);
        }
        unregisterFileReceiver();
        MenuFragment localObject3 = getMenuFragment();
        if (localObject3 != null) {
          localObject3.deviceItem.setIcon(R.drawable.menu_icon_device_update);
        }
        LinkWatchManager.getInstance();
        // The dialog appears only while the watch is connected.
        if ((LinkWatchManager.isSupported(this)) && (this.linkConnected)) {
          showFirmwareDialog(localObject2, localObject1);
        }
      }
    }
  }
  
  private void showFirmwareDialog(String paramString1, String paramString2)
  {
    LinkWatchManager.getInstance();
    if (LinkWatchManager.isSupported(this))
    {
      AlertDialog localAlertDialog = new AlertDialog();
      localAlertDialog.setTopMessage(paramString1);
      localAlertDialog.setMiddleMessage(paramString2);
      localAlertDialog.setButtons(new String[] { getString(R.string.button_cancel), getString(R.string.upgrade_now) });
      localAlertDialog.setDelegate(new AlertDialog.AlertDialogDelegate()
      {
        @Override
        public final void onButtonClick(AlertDialog paramAlertDialog, View paramView, int paramInt)
        {
          super.onButtonClick(paramAlertDialog, paramView, paramInt);
          paramAlertDialog.dismiss();
          // Button 0 dismisses; button 1 opens page 5 one level deep, marked as coming from home.
          switch (paramInt)
          {
          case 0: 
            HomeActivity.this.linkConnected = false;
            break;
          case 1: 
            HomeActivity.this.linkConnected = false;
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
        localAlertDialog.showDialog(getSupportFragmentManager());
      }
    }
  }
  
  @Override
  public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
  {
    // Key 4 is BACK; a listener that returns true consumes it.
    if ((paramInt == 4) && (this.mainkeyDownListener != null) && (this.mainkeyDownListener.onMainkeyDown())) {
      return true;
    }
    return super.onKeyDown(paramInt, paramKeyEvent);
  }
  
  public final void setMainkeyDownListener(HomeActivity$OnMainkeyDownListener paramOnMainkeyDownListener)
  {
    this.mainkeyDownListener = paramOnMainkeyDownListener;
  }

  /**
   * Time-of-day theme chosen from the hour in onResume.
   */
  public enum TimeType
  {
    MORNING,
    DAYTIME,
    SUNSET,
    NIGHT
  }
}
