/*
 * Base for the platform's screens: on creation it holds the page behind a login flow and calls the
 * subclass's initPage only once the user is signed in, either at once or after a login or
 * gesture-lock screen returns RESULT_OK. While the app sits in the background, onStop records the
 * time. onStart then uses that time to revalidate template files after more than ten minutes and
 * to demand the gesture lock or log out after more than five. It also wraps layouts set by
 * resource id in a shared navigation bar, filters repeated clicks on the same view, and keeps a
 * file-invalidation receiver registered between onStart and onStop.
 */
package com.fenvetix.platform.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.avos.avoscloud.AVAnalytics;
import com.fenvetix.core.base.LKLActionBarActivity;
import com.fenvetix.core.base.LKLActivityDelegate;
import com.fenvetix.library.util.AppUtil;
import com.fenvetix.library.util.LogUtil;
import com.fenvetix.platform.R;
import com.fenvetix.platform.activity.login.LoginActivity;
import com.fenvetix.platform.activity.login.LoginGestureLockActivity;
import com.fenvetix.platform.bean.User;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.common.LklPreferences;
import com.fenvetix.platform.common.LoginUtil;
import com.fenvetix.platform.dao.UserDao;
import com.fenvetix.platform.fileupgrade.CheckBundleTask;
import com.fenvetix.platform.fileupgrade.ValidateFileHandler;
import com.fenvetix.platform.launcher.BusinessLauncher;
import com.fenvetix.platform.statistic.StatisticManager;
import com.fenvetix.ui.component.NavigationBar;

/**
 * Activity的基类
 */
public abstract class BaseActionBarActivity extends LKLActionBarActivity implements View.OnClickListener,
        NavigationBar.OnNavBarClickListener {

	/**
	 * Set to this in onCreate, so it is null before then; it is the Context for the login intents.
	 */
	public Context context;

	/** 顶部导航条 */
	public NavigationBar navigationBar;

	/** 主体View */
	private FrameLayout containerLayout;

	/**
	 * Kept so initPage receives the original saved state even when it runs later from
	 * onActivityResult after a login screen.
	 */
	private Bundle savedBundle;

	/**
	 * Together with clickInterval, these remember the last click, accepted or rejected, so
	 * isDoubleClick can compare the next one against it.
	 */
	private long lastClickTime = 0;
	private long lastClickedViewId = 0;
	/**
	 * Window in milliseconds; static, so it is the same for every screen.
	 */
	private static long clickInterval = 800;

	private ValidateFileHandler fileValidator;

	@Override
    protected LKLActivityDelegate delegate(){
        return BusinessLauncher.getActivityDelegate();
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		context = this;
		savedBundle = savedInstanceState;

		// Subclasses opt out by overriding requiresLogin; otherwise a missing session sends the
		// user through onKeyboardHide, and initPage waits for onActivityResult.
		if (requiresLogin() && !ApplicationEx.getInstance().getSession().isLoggedIn()) {
			onKeyboardHide();
		} else {
			loginInProgress = false;
			proceedToInit(savedInstanceState);
		}
	}

	private boolean loginInProgress = false;
	/**
	 * False only after onStop saw the app leave the foreground; onStart reads it to tell a return
	 * from background apart from an ordinary restart.
	 */
	private boolean isActive = true;
	private long stopTime = 0;

	@Override
	protected void onStart() {
		super.onStart();

		registerFileReceiver();

        //从后台返回且停留超过10分钟时进行模板校验
		if (!this.isActive) {
			// With stopTime still 0 the -1000 ms placeholder divides to 0 whole minutes, so
			// neither the template check nor the login check fires.
			long interval = -1000;
			if (stopTime > 0) {
				interval = System.currentTimeMillis() - stopTime;
			}

			// Whole minutes truncate, so 10 min 59 s counts as 10 and does not trigger; 660000 ms
			// gives 11 and does. stopTime and isActive stay for the login check below.
			if (interval / 1000 / 60 > 10) {
                //模板文件校验
				new CheckBundleTask(new CheckBundleTask.MoveCallBack() {
					@Override
					public void onMoveComplete() {
					}
				}).execute(false);
			}
		}

		// Skipped while a login screen opened by this activity is still pending, so returning from
		// it does not trigger a second lock.
		if (!loginInProgress && !this.isActive) {
			long interval = -1000;
			if (stopTime > 0) {
				interval = System.currentTimeMillis() - stopTime;
			}

			// Cleared before the decision so the same absence is not counted again on the next
			// onStart.
			stopTime = 0;

			int LOGIN_INTERVAL = 5;
			// Integer division again: 5 min 59 s gives 5 and is allowed, while 6 minutes gives 6
			// and locks.
			if (interval / 1000 / 60 > LOGIN_INTERVAL) {
				User localUser = ApplicationEx.getInstance().getUserInfo();
				// Users with a gesture password get the lock screen, with the session flag reset
				// first; without one, a logout happens only in subclasses whose needsLoginCheck
				// returns true.
				if (localUser != null && localUser.hasGesturePwd()) {
					ApplicationEx.getInstance().getSession().setLoggedIn(false); // 重置标志位
					Intent intent = new Intent(context, LoginGestureLockActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				} else {
					if(needsLoginCheck()){
						LoginUtil.logout();
					}
				}
			} else {
				// Only an absence within the limit marks the activity active again on this path.
				this.isActive = true;
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterFileReceiver();
		try{
			// Only a move to the background is recorded; stopping because another screen of this
			// app came on top leaves isActive true, and any exception from the check leaves the
			// state unchanged.
			if (!AppUtil.isAppOnTop(this)) {
				this.isActive = false;
				this.stopTime = System.currentTimeMillis();
			}
		}catch (Exception e){}
	}

	private void proceedToInit(Bundle savedInstanceState) {
		initPage(savedInstanceState);
	}

	protected boolean needsLoginCheck(){return false;}
	
	
	/**
	 * 获取用户信息
	 * */
	private void onKeyboardHide() {
		// Takes the first matching route: a pending request opens LoginActivity under
		// REQUEST_OPEN_URL, a set login_out preference forces a full login, a stored user goes to
		// the gesture lock or the main action, and no stored user goes to LoginActivity.
		loginInProgress = true;
		if (ApplicationEx.getInstance().getPendingRequest() != null) {
			startActivityForResult(new Intent(context, LoginActivity.class), REQUEST_OPEN_URL);
			return;
        }

		if (onResendCode()) {
			startActivityForResult(new Intent(context, LoginActivity.class), REQUEST_LOGIN);
			return;
		}

		if (UserDao.getInstance().hasLocalUser()) {
			User localUser = UserDao.getInstance().getLocalUser();
			ApplicationEx.getInstance().getSession().setUser(localUser);
			if (localUser.hasGesturePwd()) {
				ApplicationEx.getInstance().getSession().setLoggedIn(false);
				Intent intent = new Intent(context, LoginGestureLockActivity.class);
				startActivityForResult(intent, REQUEST_GESTURE_LOGIN);
			} else {
				// Without a gesture password the stored user is marked logged in and the main
				// action is launched without waiting for a result.
				ApplicationEx.getInstance().getSession().setLoggedIn(true);
				Intent intent = new Intent("com.fenvetix.triplink.action.main");
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}

		} else {
			//如果没有本地记录  判断是否引导用户登录
			startActivityForResult(new Intent(context, LoginActivity.class), REQUEST_LOGIN);
		}
	}

	//请求码
	private final static int REQUEST_LOGIN = 0x20;
	/**
	 * Codes 0x20 to 0x23 (32 to 35) each select one branch of onActivityResult below.
	 */
	private final static int REQUEST_GESTURE_LOGIN = 0x21;
	private final static int REQUEST_OPENON_VALIDATE = 0x22;
	private final static int REQUEST_OPEN_URL = 0x23;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_LOGIN) { //登录
			loginInProgress = false;
			if (resultCode == RESULT_OK) {
				proceedToInit(savedBundle);
			} else {
				// A cancelled login closes this screen, since initPage was never run.
				finish();
			}
		} else if (requestCode == REQUEST_GESTURE_LOGIN) { //手势密码登录
			loginInProgress = false;
			if (resultCode == RESULT_OK) {
				proceedToInit(savedBundle);
			} else {
				// A failed gesture unlock falls back to password login under the same code, so its
				// result returns to this branch until it succeeds.
				startActivityForResult(new Intent(context,LoginActivity.class),REQUEST_GESTURE_LOGIN);
			}
		} else if (requestCode == REQUEST_OPENON_VALIDATE) {
			loginInProgress = false;
			if (resultCode != RESULT_OK) {
				startActivityForResult(new Intent(context, LoginActivity.class), REQUEST_OPENON_VALIDATE);
			}
		} else if (requestCode == REQUEST_OPEN_URL) {
			loginInProgress = false;
			if (resultCode == RESULT_OK) {
				if(null!=data)
				{
					Intent intent= getIntent();
				}
				proceedToInit(savedBundle);
			} else {
				// Same retry pattern: the login screen reopens under this code until it returns
				// RESULT_OK.
				startActivityForResult(new Intent(context,LoginActivity.class), REQUEST_OPEN_URL);
			}
		}
	}

	private static boolean onResendCode() {
		// Reads the login_out flag, defaulting to false when it has never been written.
		return LklPreferences.getInstance().getBooleanWithDefault("login_out", false);
	}

	protected boolean requiresLogin() {
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		AVAnalytics.onResume(this);
		// Runs after AVAnalytics.onResume, so every return to the screen is also reported to
		// StatisticManager.
		reportPageView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AVAnalytics.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void setContentView(int layoutResID) {
		// The given layout does not replace the screen: the base layout with the navigation bar is
		// set first and the given one is inflated into base_container, with 0 meaning no body.
		super.setContentView(R.layout.plat_activity_base);
		navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
		navigationBar.setOnNavBarClickListener(this);
		// Callers can pass the title as the acTitle extra and hide the back button with
		// acHideBack.
		if (getIntent() != null) {
			String actionName = getIntent().getStringExtra("acTitle");
			if (actionName != null) {
				navigationBar.setTitle(actionName);
			}
			if (Boolean.valueOf(getIntent().getBooleanExtra("acHideBack", false))) {
				navigationBar.setBackVisibility(View.INVISIBLE);
			}
		}
		containerLayout = (FrameLayout)findViewById(R.id.base_container);
		if (layoutResID != 0){
			ViewGroup.inflate(this, layoutResID, containerLayout);
		}
		// Injected last so views from both the base layout and the inflated body are bound.
		ButterKnife.inject(this);
	}

	@Override
	public void setContentView(View view) {
		// These overloads skip the base layout, so navigationBar is not assigned by them.
		super.setContentView(view);
		ButterKnife.inject(this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		ButterKnife.inject(this);
	}

    protected abstract void initPage(Bundle savedInstanceState);

	protected final void hideNavigationBar() {
		this.navigationBar.setVisibility(View.GONE);
		this.navigationBar.setOnClickListener(this);
	}

	protected final void showNavigationBar() {
		this.navigationBar.setVisibility(View.VISIBLE);
	}


	@Override
	public void onItemClick(NavigationBar.NavigationBarItem click) {
		// Only the back item is handled here; subclasses that react to other items call super to
		// keep back working.
		if (click == NavigationBar.NavigationBarItem.back) {
			finish();
		}
	}

	@Override
	public void onClick(View view) {
		// Subclasses handle clicks in onViewClick rather than onClick so that the filter applies.
		if (!isDoubleClick(view)) {
			onViewClick(view);
		}
	}

	protected void onViewClick(View view) {
	}

	private boolean isDoubleClick(View view) {
		boolean flag;
		// Example: clicks on one view at 0, 500 and 1200 ms are accepted, rejected, rejected,
		// because each rejected click also moves lastClickTime; a click on a different view is
		// always accepted and becomes the new reference.
		if (System.currentTimeMillis() - lastClickTime < clickInterval && lastClickedViewId == view.getId()) {
			lastClickTime = System.currentTimeMillis();
			flag = true;
		} else {
			lastClickTime = System.currentTimeMillis();
			lastClickedViewId = view.getId();
			flag = false;
		}
		return flag;
	}

    private void registerFileReceiver() {
        // A new receiver is created on each onStart because unregisterFileReceiver drops the old
        // one, so registration lasts only while the activity is started.
        if(fileValidator == null){
            fileValidator = new ValidateFileHandler();
        }
        //在该方法中注册定制的BroadcastReceiver
        IntentFilter intentFilter = new IntentFilter();
        //添加Action
        intentFilter.addAction("com.fenvetix.fileupgrade.local_file_invalided");
        //注册
        registerReceiver(fileValidator, intentFilter);
    }

    private void unregisterFileReceiver(){
        if(fileValidator != null){
            unregisterReceiver(fileValidator);
            fileValidator = null;
        }
    }

	protected final void reportPageView() {
		try {
			// Page name is the concrete subclass's name and the user is identified by mobile, or
			// an empty string with no user; any failure is swallowed so reporting cannot break
			// onResume.
			String pageName = this.getClass().getSimpleName();
			LogUtil.logEmpty();
			User currentUser = ApplicationEx.getInstance().getUserInfo();
			String userMobile = currentUser != null?currentUser.getMobile():"";
			StatisticManager.getInstance().traceActivity(pageName,
                    userMobile);
		} catch (Exception e) {
		}
	}
}
