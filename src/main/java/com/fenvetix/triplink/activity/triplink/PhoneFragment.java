/*
 * Runs the phone tab of the home screen: a three-page pager (call, short messages, phone book)
 * kept in step with a radio-button tab bar, under a header showing the Bluetooth and link state
 * and a hint banner with up to three buttons. onCreateView calls restartLink, which leads through
 * startConnect to either handleSearchStatus or startLinkWatch, then to updateLinkStatus,
 * checkSimStatus and checkDeviceReady. Each step that finds a problem calls showStatus, which
 * fills the banner and sets actionType, and onActionClick later reads actionType to choose the
 * recovery step. The homeActivity.lastRefreshTime stamp throttles reconnects. FlashStateReceiver
 * reruns checkDeviceReady when login, verification or SIM-read broadcasts arrive.
 */
package com.fenvetix.triplink.activity.triplink;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bluetooth.le.lib.bean.SimInfo;
import bluetooth.le.lib.util.ByteUtil;

import com.fenvetix.library.util.AppUtil;
import com.fenvetix.library.util.LogUtil;
import com.fenvetix.library.util.StringUtil;
import com.fenvetix.platform.bean.Device;
import com.fenvetix.platform.bean.User;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.common.LinkStatusManager;
import com.fenvetix.platform.common.LinkStatusManager.LINK_STATUS;
import com.fenvetix.platform.common.LklPreferences;
import com.fenvetix.platform.config.Config;
import com.fenvetix.platform.dao.MessageDao;
import com.fenvetix.platform.device.DeviceExecutorQueue;
import com.fenvetix.platform.device.DeviceManger;
import com.fenvetix.platform.device.DeviceManger.DeviceConnectState;
import com.fenvetix.platform.device.ExecutingHandler;
import com.fenvetix.platform.device.ExecutorTask;
import com.fenvetix.platform.device.lvxin.TraveRelyBleService;
import com.fenvetix.platform.device.lvxin.TraveRelyBusinessService;
import com.fenvetix.platform.device.lvxin.TraveRelyManger;
import com.fenvetix.platform.launcher.BusinessLauncher;
import com.fenvetix.platform.statistic.StatisticManager;
import com.fenvetix.platform.utils.ButtonUtil;
import com.fenvetix.triplink.R;
import com.fenvetix.triplink.activity.home.DeviceFragment;
import com.fenvetix.triplink.activity.home.HomeActivity;
import com.fenvetix.triplink.activity.triplink.message.ShortMessageFragment;
import com.fenvetix.triplink.activity.triplink.phone.CallFragment;
import com.fenvetix.triplink.activity.triplink.phonebook.PhoneBookFragment;
import com.fenvetix.triplink.common.LinkWatchManager;
import com.fenvetix.triplink.common.LinkWatchManager.LinkWatchListener;
import com.fenvetix.triplink.common.LinkWatchManager.SEARCH_LIST_STATUS;
import com.fenvetix.triplink.external.NotificationUtil;
import com.fenvetix.ui.module.lazyviewpager.LazyViewPager;
import com.fenvetix.ui.module.lazyviewpager.PhoneFragmentViewPager;
import com.zalrilix.sdk.api.BleServiceApi;
import com.zalrilix.sdk.glms.SDK.CallBack;
import com.zalrilix.sdk.glms.SDK.Utils.TRLoginType;

import java.util.ArrayList;

public class PhoneFragment extends Fragment implements View.OnClickListener {
    /**
     * Static, so every instance shares it; holds the page index 0..2 and is written by both the
     * radio listener and the page listener.
     */
    public static int currentTab;
    /**
     * 300000 ms is five minutes. restartLink compares the time since homeActivity.lastRefreshTime
     * with this: inside the window it only redraws the status, and after it a full startConnect
     * runs.
     */
    private final int timeoutMillis = 300000;
    /**
     * What codes handled by the handler below; checkMessage reruns checkDeviceReady.
     */
    private final int checkMessage = 11;
    /**
     * Posted with a 10000 ms (10 s) delay by checkDeviceReady once every gate check has passed.
     */
    private final int timeoutMessage = 12;
    /**
     * 蓝牙适配器
     */
    private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * 提示
     */
    RelativeLayout hintLayout;
    TextView messageText;//standby title
    TextView actionText;//standby action
    TextView helpText;//standby help text
    /**
     * showStatus always fills this with the exit string; clicking it hides the banner and resets
     * the refresh stamp.
     */
    TextView dismissText;
    /**
     * 水泡
     */
    TextView linkStatusIcon;
    /**
     * Red dot for unread messages: onResume hides it when MessageDao reports all read, and the
     * "messagaereceive" broadcast shows it.
     */
    ImageView messageBadge;
    /**
     * 水泡动画
     */
    private AnimationDrawable linkAnimation;
    private TextView statusText;
    /**
     * 蓝牙是否未开启
     */
    public boolean bluetoothDisabled;
    /**
     * 蓝牙水泡
     */
    private TextView leftButton;
    private View rootView;
    Resources resources;
    Animation blinkAnimation;
    /**
     * viewPager页面
     */
    PhoneFragmentViewPager viewPager;
    /**
     * List order fixes the page index: 0 call, 1 message, 2 phone book, which must match the
     * radio-id mapping in both tab listeners.
     */
    ArrayList<Fragment> fragments;
    CallFragment callFragment;
    PhoneBookFragment phoneBookFragment;
    private ShortMessageFragment messageFragment;
    HomeActivity homeActivity;
    /**
     * 水泡搜索列表的状态
     */
    LinkWatchManager.SEARCH_LIST_STATUS searchListStatus;
    private int retryCount = 0;
    /**
     * 水泡链接管理器
     */
    private LinkWatchManager linkWatchManager;
    private boolean autoConnect = true;
    /**
     * 是否处理连接过程中
     */
    private boolean connecting = false;
    /**
     * While false and the link is supported, startConnect goes straight to handleSearchStatus;
     * when true it follows the DeviceManger connect state instead.
     */
    private boolean forceSearch = false;
    /**
     * 状态广播接收器
     */
    private FlashStateReceiver flashStateReceiver;
    /**
     * Set by showStatus from the banner's action string id (1 refresh, 2 pick device, 3 Bluetooth
     * settings, 4 login, 5 open service, 6 search, 7 reconnect) and read by onActionClick; an
     * actionId of 0 hides the button and leaves the previous value unchanged.
     */
    int actionType = 0;
    /**
     * When false, checkDeviceReady always stops at the no-SIM banner; the SIM read callback sets
     * it back to true.
     */
    boolean simReady = true;
    /**
     * tab切换的布局
     */
    RadioGroup tabGroup;
    private User user;

    /**
     * Created while the fragment is built, so it runs messages on the main looper and may touch
     * views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case checkMessage:
                    checkDeviceReady();
                    break;

                case timeoutMessage:
                    // Runs 10 s after a passing checkDeviceReady. If TraveRelyManger is then in
                    // state 0, 1, 3, 4, 7, 9, 10 or 12, or in 13 without a login, the offline
                    // banner appears with the offline_lvin action, which showStatus maps to
                    // actionType 7; onActionClick then picks its retry step from the same state
                    // list. For example, state 4 shows the banner and a tap runs fetchSimInfo.
                    int state = TraveRelyManger.getInstance().getState();
                    if (state == 0 || state == 1 || state == 3 || state == 4 || state == 7 || state == 9
                            || state == 10 || state == 12
                            || (state == 13 && !TraveRelyManger.getInstance().isLoggedIn())) {
                        showStatus(R.string.offline, 0, R.string.offline_lvin);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be a HomeActivity; many later steps read and write its fields such as
        // lastRefreshTime.
        homeActivity = (HomeActivity) getActivity();
        resources = ApplicationEx.getInstance().getResources();
        rootView = inflater.inflate(R.layout.fragment_phone, container, false);
        /* 初始化通信tab */
        leftButton = (TextView) rootView.findViewById(R.id.bluetooth_status_text);
        linkStatusIcon = (TextView) rootView.findViewById(R.id.link_status_logo);
        statusText = (TextView) rootView.findViewById(R.id.status_text);
        /* hintTitle */
        hintLayout = (RelativeLayout) rootView.findViewById(R.id.hint_layout);
        messageText = (TextView) rootView.findViewById(R.id.message_text_view);
        helpText = (TextView) rootView.findViewById(R.id.help_text);
        actionText = (TextView) rootView.findViewById(R.id.action_text_view);
        dismissText = (TextView) rootView.findViewById(R.id.dismiss_text_view);
        /* 消息的小红点 */
        messageBadge = (ImageView) rootView.findViewById(R.id.red_point);
        /* viewPager */
        viewPager = (PhoneFragmentViewPager) rootView.findViewById(R.id.view_pager);
        tabGroup = (RadioGroup) rootView.findViewById(R.id.tab_radio_group);
        // Hides the host's resend-code view while this tab is shown.
        homeActivity.onResendCode().setVisibility(View.GONE);
        // Neutral icons until the link state is known.
        linkStatusIcon.setBackgroundResource(R.drawable.link_status_level_0);
        leftButton.setBackgroundResource(R.drawable.bluetooth_disconnect);
        linkStatusIcon.setVisibility(View.VISIBLE);
        /* 初始化监听 */
        leftButton.setOnClickListener(this);
        linkStatusIcon.setOnClickListener(this);

        helpText.setOnClickListener(this);
        actionText.setOnClickListener(this);
        dismissText.setOnClickListener(this);
        /* 关闭水泡异常引导层的按钮 */
        View dismissButton = rootView.findViewById(R.id.dismiss_text_view);
        dismissButton.setOnClickListener(this);
        blinkAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.status_text_blink);
        /* viewPager管理器 */
        fragments = new ArrayList<Fragment>();
        callFragment = new CallFragment();
        phoneBookFragment = new PhoneBookFragment();
        messageFragment = new ShortMessageFragment();
        fragments.add(callFragment);
        fragments.add(messageFragment);
        fragments.add(phoneBookFragment);
        PhoneFragmentPageAdapter phoneFragmentPageAdapter = new PhoneFragmentPageAdapter(getFragmentManager(), fragments);
        // The page listener checks the matching radio button and the radio listener sets the
        // matching page, so a swipe or a tab tap leaves both showing the same index.
        viewPager.setOnPageChangeListener(new PhoneOnpageChanageListener());
        viewPager.setAdapter(phoneFragmentPageAdapter);
        viewPager.setCurrentItem(0);
        //页面切换
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An unknown checked id keeps index 0, the call page.
                int tabIndex = 0;
                switch (checkedId) {
                    case R.id.tab_call:
                        tabIndex = 0;
                        break;
                    case R.id.tab_message:
                        tabIndex = 1;
                        break;
                    case R.id.tab_phone_book:
                        tabIndex = 2;
                        break;

                }
                currentTab = tabIndex;
                // Already on the UI thread here, so runOnUiThread runs the page switch at once;
                // the null check guards a pager that is gone.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (viewPager != null) {
                            viewPager.setCurrentItem(currentTab);
                        }
                    }
                });
            }
        });
        user = ApplicationEx.getInstance().getUserInfo();
        // Starts the link check before the receiver exists, so broadcasts sent during this first
        // pass are not seen by this fragment.
        restartLink();
        registerStateReceiver();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticManager.getInstance().traceFragment("PhoneFragmentOnResume");
        homeActivity.updateMessageIcon();
        // The badge tracks the stored read state each time the tab returns to the foreground.
        boolean isRead = MessageDao.getInstance().isAllRead();
        if (isRead){
            messageBadge.setVisibility(View.INVISIBLE);
        }else {
            messageBadge.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Gate checks in a fixed order; the first that fails shows its banner and returns, so only one
     * problem is shown at a time. Without Bluetooth or during a connect it returns silently. When
     * every check passes it only schedules the 10 s timeout check.
     */
    final void checkDeviceReady() {
        if (!isBluetoothEnabled()) {
            return;
        }
        if (connecting) {
            return;
        }
        // Needs a device with a non-blank version of at least four characters whose character at
        // index 3 is "1". For example, a version "V101" passes and "V100" shows the not-supported
        // banner with no buttons.
        if (DeviceManger.getInstance().getDevice() == null || StringUtil.isBlank(DeviceManger.getInstance().getDevice().getDeviceVersion())
                || !DeviceManger.getInstance().getDevice().getDeviceVersion().substring(3, 4).equals("1")) {
            //硬件版本太低
            showStatus(R.string.not_support_function_tip, 0, 0);
            return;
        }
        // A blank IMSI counts as no SIM only once the TraveRelyManger state is 5 or higher;
        // simReady false blocks at any state.
        if ((StringUtil.isBlank(DeviceManger.getInstance().getDevice().getImsi()) && TraveRelyManger.getInstance().getState() >= 5)
                || !simReady) {
            //未插卡
            showStatus(R.string.not_support_function_hint, 0, 0);
            return;
        }
        if (StringUtil.isValid(TraveRelyManger.getInstance().getDeviceId())) {
            // Takes the four characters at indexes 6 to 9 of the device id as a type code; the id
            // must be at least ten characters long. For example, code "0003" is not in the list
            // below, so at state 5 or above the not-certified banner shows, while below 5 the
            // check is skipped.
            String typeCode = TraveRelyManger.getInstance().getDeviceId().substring(6, 10);
            if (!typeCode.equals("0000")
                    && !typeCode.equals("0001")
                    && !typeCode.equals("0002")
                    && !typeCode.equals("0004")
                    && !typeCode.equals("0006")
                    && !typeCode.equals("0007")
                    && !typeCode.equals("0009")
                    && TraveRelyManger.getInstance().getState() >= 5) {
                //非认证版本
                showStatus(R.string.not_certified_device_tip, 0, 0);
                return;
            }
        }
        // In states 5, 12, 13 and 14 a missing login and a missing verification show the same
        // banner, whose not_login_action maps to actionType 4 (open the login screen).
        if (TraveRelyManger.getInstance().getState() == 5 || TraveRelyManger.getInstance().getState() == 12
                || TraveRelyManger.getInstance().getState() == 13 || TraveRelyManger.getInstance().getState() == 14) {
            //未登录
            if (!TraveRelyManger.getInstance().isLoggedIn()){
                showStatus(R.string.not_login_msg, 0, R.string.not_login_action);
                return;
            }
            if (!TraveRelyManger.getInstance().isVerified()) {
                 //未验证
                showStatus(R.string.not_login_msg, 0, R.string.not_login_action);
                return;
            }
        }
        // Only state 13 needs the service to be open; the action maps to actionType 5, which
        // enables it.
        if (TraveRelyManger.getInstance().getState() == 13) {
            //未开通智能漫游
            if (!TraveRelyManger.getInstance().isServiceOpen()) {
                showStatus(R.string.not_open_lvion, 0, R.string.not_open_lvion_action);
                return;
            }
        }
        // Earlier pending timeout messages are not removed, so each passing call adds another
        // delayed check.
        handler.sendEmptyMessageDelayed(timeoutMessage, 10000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the list also empties the pager adapter, which holds this same list instance.
        if (fragments != null && fragments.size() > 0) {
            fragments.clear();
        }
        if (flashStateReceiver != null) {
            homeActivity.unregisterReceiver(flashStateReceiver);
            flashStateReceiver = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks for which ButtonUtil.isFastClick(800) is true are ignored.
        if (ButtonUtil.isFastClick(800)) {
            return;
        }
        switch (v.getId()) {
            case R.id.bluetooth_status_text:
                if (homeActivity != null) {
                    homeActivity.toggle();
                }
                break;
            case R.id.link_status_logo:
                openDeviceFragment();
                break;
            case R.id.dismiss_text_view:
                // 按钮1
                homeActivity.lastRefreshTime = 0;
                hintLayout.setVisibility(View.GONE);
                // Bluetooth LE needs API level 18; below it there is no connect state to reset.
                if (Build.VERSION.SDK_INT < 18) {
                    return;
                }
                // Moving SEARCH_DONE back to NONE lets the next startConnect reach startLinkWatch
                // and search again.
                if (DeviceManger.getInstance().getConnectState() == DeviceConnectState.STATE_SEARCH_DONE) {
                    DeviceManger.getInstance().setConnectState(DeviceConnectState.STATE_NONE);
                }
                break;
            case R.id.help_text:
                openWebView();
                break;
            case R.id.action_text_view:
                onActionClick();
                break;
            default:
                break;
        }
    }

    private void openDeviceFragment() {
        if (homeActivity != null) {
            // Records the extra navigation level and the home-action origin on the host before it
            // switches to the device manager page; the bundle carries the same flag.
            homeActivity.navDepth++;
            homeActivity.fromHomeAction = true;
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFromHomeAction", true);
            homeActivity.switchPage(5, getString(R.string.home_activity_device_manager), DeviceFragment.class.getName(), bundle);
        }
    }

    /**
     * 打开web页面
     */
    private void openWebView() {
        // The help page address is Config.getWebBaseUrl() followed by the help_url string; the
        // intent goes to the launcher under the "webView" key.
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("type", "url");
        intent.putExtra("title", this.getString(R.string.help_text));
        intent.putExtra("url", Config.getWebBaseUrl() + this.getString(R.string.help_url));
        intent.putExtra("backToClose", true);
        BusinessLauncher.getInstance().launch("webView", intent);
    }

    /**
     * 水泡连接
     */
    public final void restartLink() {
        // Clears the connect and Bluetooth flags, then posts the real work to a new Handler on the
        // calling thread's looper, so it runs after the current message, for example after
        // onCreateView has returned its view.
        connecting = false;
        bluetoothDisabled = false;
        linkWatchManager = LinkWatchManager.getInstance();
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                if (Build.VERSION.SDK_INT < 18) {
                    showStatus(R.string.bluetooth_low_version, 0, 0);
                    return;
                }
                if (!isBluetoothEnabled()) {
                    bluetoothDisabled = true;
                    hintLayout.setVisibility(View.VISIBLE);
                    showStatus(R.string.bluetooth_disabled, 0, R.string.bluetooth_settings);
                    linkStatusIcon.setBackgroundResource(R.drawable.link_status_level_0);
                    return;
                }
                long t = System.currentTimeMillis();
                // A stamp of 0 always forces a reconnect. For example, with a stamp of 100000 and
                // now at 250000, 150000 ≤ 300000, so only updateLinkStatus(true) runs; at 500000
                // the gap is 400000, so the stamp is renewed, the banner hidden and startConnect
                // called.
                if (homeActivity.lastRefreshTime != 0 && t - homeActivity.lastRefreshTime <= timeoutMillis) {
                    updateLinkStatus(true);
                } else {
                    homeActivity.lastRefreshTime = t;
                    hintLayout.setVisibility(View.GONE);
                    startConnect();
                }
            }
        });
    }

    /**
     * 蓝牙是否开启
     *
     * @return
     */
    final boolean isBluetoothEnabled() {
        // Without an adapter (no Bluetooth hardware) the result is false, which callers treat like
        // Bluetooth being off.
        if (bluetoothAdapter == null) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    /**
     * 链接动画
     */
    private void startLinkAnimation() {
        // link_status_progress must be an animation-list drawable, or the cast of the background
        // fails.
        linkStatusIcon.setBackgroundResource(R.drawable.link_status_progress);
        linkAnimation = (AnimationDrawable) linkStatusIcon.getBackground();
        linkAnimation.start();
    }

    /**
     * Stops any running animation, then picks level 2 when the link watch reports support and
     * level 0 otherwise, replacing any background set just before the call.
     */
    private void resetLinkIcon() {
        if (linkAnimation != null) {
            linkAnimation.stop();
        }
        if (LinkWatchManager.getInstance().isSupported(getActivity())) {
            linkStatusIcon.setBackgroundResource(R.drawable.link_status_level_2);
        } else {
            linkStatusIcon.setBackgroundResource(R.drawable.link_status_level_0);
        }
    }

    /**
     * Chooses the next connect step. With support it first marks both the link and the device as
     * connected. If Bluetooth is off it resets the stamp and shows the settings banner. Otherwise
     * it stamps the time and goes to handleSearchStatus, or, when unsupported or forced, follows
     * the DeviceManger connect state: SEARCH and CONNECTING only redraw, NONE starts the link
     * watch, and other states do nothing.
     */
    final void startConnect() {
        connecting = false;
        if (Build.VERSION.SDK_INT < 18) {
            homeActivity.lastRefreshTime = 0;
            linkStatusIcon.setBackgroundResource(R.drawable.link_status_level_0);
            showStatus(R.string.bluetooth_low_version, 0, 0);
            return;
        }
        if (LinkWatchManager.getInstance().isSupported(getActivity())) {
            LinkStatusManager.getInstance().setStatus(LINK_STATUS.CONNECTED);
            DeviceManger.getInstance().setConnectState(DeviceConnectState.STATE_CONNECTED);
        }
        // SEARCH_DONE is turned back into NONE so the state switch below starts a new link watch.
        if (DeviceManger.getInstance().getConnectState() == DeviceConnectState.STATE_SEARCH_DONE) {
            DeviceManger.getInstance().setConnectState(DeviceConnectState.STATE_NONE);
        }
        // 蓝牙断开连接
        if (!isBluetoothEnabled()) {
            homeActivity.lastRefreshTime = 0;
            bluetoothDisabled = true;
            hintLayout.setVisibility(View.VISIBLE);
            linkStatusIcon.setBackgroundResource(R.drawable.link_status_level_0);
            showStatus(R.string.bluetooth_disabled, 0, R.string.bluetooth_settings);
            searchListStatus = null;
        } else {
            // 刷新时间
            homeActivity.lastRefreshTime = System.currentTimeMillis();
            if (LinkWatchManager.getInstance().isSupported(getActivity()) && !forceSearch) {
                handleSearchStatus();
            } else {
                if (DeviceManger.getInstance().getConnectState() == DeviceConnectState.STATE_SEARCH) {
                    updateLinkStatus(true);
                } else if (DeviceManger.getInstance().getConnectState() == DeviceConnectState.STATE_SEARCH_DONE) {
                    handleSearchStatus();
                } else if (DeviceManger.getInstance().getConnectState() == DeviceConnectState.STATE_CONNECTING) {
                    updateLinkStatus(true);
                } else if (DeviceManger.getInstance().getConnectState() == DeviceConnectState.STATE_NONE) {
                    startLinkWatch();
                }
            }
        }
    }

    /**
     * 显示状态，提示标题，提示文字,
     *
     * @param titleId
     * @param messageId
     * @param actionId
     */
    final void showStatus(final int titleId, final int messageId, final int actionId) {
        // Does nothing once the fragment is detached. Posts to the UI thread so callbacks from
        // other threads may call it. titleId is required; messageId or actionId 0 hides that text.
        // The dismiss button always shows the exit string. Each call also tells callFragment to
        // hide its progress view.
        if (getActivity() == null) {
            return;
        }
        final int leftTextId = R.string.exit;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                messageText.setText(resources.getString(titleId));
                setTextOrHide(dismissText, leftTextId);
                setTextOrHide(helpText, messageId);
                setTextOrHide(actionText, actionId);
                hintLayout.setVisibility(View.VISIBLE);
                // Only the seven action strings below change actionType; any other id keeps the
                // previous value.
                if (actionId == R.string.renovate_button) {
                    actionType = 1;
                } else if (actionId == R.string.corret_device) {
                    actionType = 2;
                } else if (actionId == R.string.bluetooth_settings) {
                    actionType = 3;
                } else if (actionId == R.string.not_login_action) {
                    actionType = 4;
                } else if (actionId == R.string.not_open_lvion_action) {
                    actionType = 5;
                } else if (actionId == R.string.search_action) {
                    actionType = 6;
                } else if (actionId == R.string.offline_lvin) {
                    actionType = 7;
                }
                if (callFragment != null) {
                    callFragment.showProgress(false, "启动通讯业务...");
                }
            }
        });
    }

    /**
     * 设置文本或者为空
     *
     * @param textView
     * @param res
     */
    final void setTextOrHide(TextView textView, int res) {
        // 0 means no text: the view is blanked and removed from layout, so the banner shrinks.
        if (res == 0) {
            textView.setText("");
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(resources.getString(res));
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 启动水泡连接管理器
     */
    private void startLinkWatch() {
        // Replaces any earlier listener on the shared LinkWatchManager. A status change is stored
        // and handled at once, a failure clears the stored status first, and found devices are
        // ignored here. connectWatch then starts the search.
        linkWatchManager.setListener(new LinkWatchListener() {
            @Override
            public final void onSearchStatusChanged(SEARCH_LIST_STATUS status) {
                searchListStatus = status;
                handleSearchStatus();
                LinkStatusManager.getInstance();
                LINK_STATUS connectedStatus = LINK_STATUS.CONNECTED;
            }

            @Override
            public final void onFailed() {
                searchListStatus = null;
                handleSearchStatus();
            }

            @Override
            public final void onDeviceFound(final BluetoothDevice device) {
            }
        });
        linkWatchManager.connectWatch(getActivity());
    }

    /**
     * 水泡管理器连接类回调查询设备
     *
     */
    public final void handleSearchStatus() {
        // The banner choice below applies only when the link watch reports no support: a CONNECTED
        // status is first demoted to DISCONNECT. Other or differing set found gives the
        // choose-device banner (actionType 2), and no usable set gives the not-found banner with
        // network-settings help and refresh (actionType 1); a null status shows nothing.
        // updateLinkStatus(false) always runs afterwards, whatever branch was taken.
        if (!LinkWatchManager.getInstance().isSupported(getActivity())) {
            if (LinkStatusManager.getInstance().getStatus() == LINK_STATUS.CONNECTED) {
                LinkStatusManager.getInstance().setStatus(LINK_STATUS.DISCONNECT);
            }
            if (searchListStatus != null) {
                if (searchListStatus == SEARCH_LIST_STATUS.HAS_OTHER_SET || searchListStatus == SEARCH_LIST_STATUS.HAS_USABLE_SET) {
                    showStatus(R.string.found_other_bluetooth, 0, R.string.corret_device);
                    homeActivity.lastRefreshTime = 0;
                    // resetLinkIcon right after may replace this icon with level 2 if support is
                    // reported by then.
                    linkStatusIcon.setBackgroundResource(R.drawable.link_status_level_0);
                    resetLinkIcon();
                } else if (searchListStatus == SEARCH_LIST_STATUS.NO_USABLE_SET) {
                    showStatus(R.string.cannot_found_bluetooth, R.string.msg_network_setting, R.string.renovate_button);
                    homeActivity.lastRefreshTime = 0;
                    linkStatusIcon.setBackgroundResource(R.drawable.link_status_level_0);
                    resetLinkIcon();
                }
            }
        }
        updateLinkStatus(false);
    }

    /**
     * 实时链路的连接状态
     *
     * @param animate
     */
    public final void updateLinkStatus(boolean animate) {
        // Draws the header from the current state: below API 18 or with Bluetooth off it shows a
        // fixed banner; during a device search it only animates when asked to. Otherwise it
        // follows LinkStatusManager: DISCONNECT and NO_CONNECT show a refresh banner (actionType
        // 1), CONNECTING and UNKNOWN leave the screen as it is, and CONNECTED hides the banner and
        // goes on to checkSimStatus.
        if (!LinkWatchManager.getInstance().isSupported(getActivity())
                && LinkStatusManager.getInstance().getStatus() == LINK_STATUS.CONNECTED) {
            LinkStatusManager.getInstance().setStatus(LINK_STATUS.DISCONNECT);
        }
        if (Build.VERSION.SDK_INT < 18) {
            showStatus(R.string.bluetooth_low_version, 0, 0);
            linkStatusIcon.setBackgroundResource(R.drawable.link_status_level_0);
            resetLinkIcon();
            return;
        }
        if (!isBluetoothEnabled()) {
            homeActivity.lastRefreshTime = 0;
            bluetoothDisabled = true;
            showStatus(R.string.bluetooth_disabled, 0, R.string.bluetooth_settings);
            searchListStatus = null;
        } else if (DeviceManger.getInstance().getConnectState() == DeviceConnectState.STATE_SEARCH) {
            if (animate) {
                startLinkAnimation();
            }
        } else {
            if (LinkStatusManager.getInstance().getStatus() == LINK_STATUS.DISCONNECT) {//蓝牙连接不正常
                searchListStatus = null;
                if (!isBluetoothEnabled()) {
                    bluetoothDisabled = true;
                }
                // While the link watch is reconnecting on its own, the disconnected banner is held
                // back so the screen does not flash it mid-retry.
                if (!LinkWatchManager.getInstance().isReconnecting()) {
                    linkStatusIcon.setBackgroundResource(R.drawable.link_status_level_0);
                    showStatus(R.string.link_status_disconnected, 0, R.string.renovate_button);
                }
            } else if (LinkStatusManager.getInstance().getStatus() == LINK_STATUS.NO_CONNECT) {
                showStatus(R.string.no_connect_bluetooth, 0, R.string.renovate_button);
                linkStatusIcon.setBackgroundResource(R.drawable.link_status_level_0);
                searchListStatus = null;
                if (!isBluetoothEnabled()) {
                    bluetoothDisabled = true;
                }
            } else if (LinkStatusManager.getInstance().getStatus() == LINK_STATUS.CONNECTING) {
            } else if (LinkStatusManager.getInstance().getStatus() == LINK_STATUS.UNKNOWN) {
            } else if (LinkStatusManager.getInstance().getStatus() == LINK_STATUS.CONNECTED) {
                linkStatusIcon.setBackgroundResource(R.drawable.link_status_level_2);
                resetLinkIcon();
                hintLayout.setVisibility(View.GONE);
                checkSimStatus();
            }
        }
    }

    /**
     * Runs the recovery step chosen by the last showStatus through actionType, then always hides
     * the banner on the UI thread.
     */
    private void onActionClick() {
        if (actionType == 3) {
            // 打开设置界面
            homeActivity.lastRefreshTime = 0;  //android.bluetooth.adapter.action.REQUEST_ENABLE
            LinkStatusManager.getInstance().setStatus(LINK_STATUS.UNKNOWN);
            // Resetting the stamp forces a full reconnect next time; the UNKNOWN status makes
            // updateLinkStatus draw nothing until the status changes. The system prompt to enable
            // Bluetooth is started from the host activity.
            getActivity().startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 201);
        } else if (actionType == 6) {
            //开启搜索按钮
            hintLayout.setVisibility(View.GONE);
            homeActivity.lastRefreshTime = 0;
            // With the stamp at 0, restartLink always reaches startConnect instead of only
            // redrawing.
            restartLink();
        } else if (actionType == 2) {
            // 展示一览表
            homeActivity.lastRefreshTime = 0;
            if (linkWatchManager != null) {
                // The flag is set on the host before the device list opens.
                homeActivity.resultPending = true;
                linkWatchManager.openDeviceSelect(getActivity());
            }
        } else if (actionType == 1) {
            // 如果是第一个按钮的刷新状态
            LinkStatusManager.getInstance().setStatus(LINK_STATUS.UNKNOWN);
            homeActivity.lastRefreshTime = 0;
            restartLink();
        } else if (actionType == 4) {
            //重新登录
            Intent intent = new Intent();
            intent.putExtra("from", "2");
            BusinessLauncher.getInstance().launch("open", intent);
        } else if (actionType == 5) {
            //点击开通按钮
            TraveRelyBusinessService.getInstance().enableNrs(true);
            LklPreferences.getInstance().putBoolean("LX_IS_OPEN", true);
        } else if (actionType == 7) {
            //重新连接设备
            int state = TraveRelyManger.getInstance().getState();
            if (state == 0 || state == 1 || state == 3) {
                loginByDeviceId();
            } else if (state == 4) {
                fetchSimInfo();
            } else if (state == 7 || state == 9 || state == 10 || state == 12
                    || (state == 13 && !TraveRelyManger.getInstance().isLoggedIn())) {
                String imsi = DeviceManger.getInstance().getDevice().getImsi();
                // Passwords are kept in preferences keyed by the device's IMSI; with none stored,
                // the empty default skips the login.
                String pass = LklPreferences.getInstance().getStringWithDefault(imsi, "");
                if (StringUtil.isValid(pass)) {
                    autoLogin(pass);
                }
            }
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hintLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 根据已连接设备的地址重新配对
     */
    private void loginByDeviceId() {
        // Pairs again using the address of the current device; a blank address does nothing.
        // Success goes on to fetchSimInfo, and exceptions thrown from it are caught in the
        // callback.
        String hadComnectUUID = DeviceManger.getInstance().getDevice().getAddress();
        if (!StringUtil.isBlank(hadComnectUUID)) {
            TraveRelyManger.getInstance().pairByUUID(hadComnectUUID, new CallBack() {
                @Override
                public void onSuccess(String s) {
                    try {
                        fetchSimInfo();
                    } catch (Exception e) {
                        new StringBuilder("获取sim卡信息异常>>>>>>>>>>").append(e.getMessage());
                        LogUtil.logEmpty();
                    }
                }

                @Override
                public void onFailure(String s) {
                    LogUtil.print("Link Trace >>> + xju");
                }
            });
        }
    }

    /**
     * 读sim卡数据
     */
    final void fetchSimInfo() {
        // Reads the SIM through TraveRelyManger. On success it stores the SIM info only if the
        // device has no IMSI yet, then broadcasts FETCH_CARDINFO_SUCCESS, which this fragment's
        // receiver turns into a new checkDeviceReady. It then logs in automatically when a
        // password is stored for the IMSI. On error it broadcasts FETCH_CARDINFO_FAIL.
        TraveRelyManger.getInstance().readSimInfo(new ExecutingHandler() {
            @Override
            public final void onSuccess(Device device, Object response) {
                super.onSuccess(device, response);
                if (response instanceof SimInfo) {
                    if (StringUtil.isBlank(DeviceManger.getInstance().getDevice().getImsi())) {
                        SimInfo info = (SimInfo) response;
                        DeviceManger.getInstance().updateSimInfo(info);
                    }
                }
                sendBroadcast2("com.fenvetix.cardwath.apduexecutor.action.FETCH_CARDINFO_SUCCESS");
                String pass = LklPreferences.getInstance().getStringWithDefault(DeviceManger.getInstance().getDevice().getImsi(), "");
                if (StringUtil.isValid(pass)) {
                    autoLogin(pass);
                }
            }

            @Override
            public final void onError(Exception error) {
                super.onError(error);
                sendBroadcast2("com.fenvetix.cardwath.apduexecutor.action.FETCH_CARDINFO_FAIL");
            }

        });
    }

    /**
     * 自动登录
     */
    private void autoLogin(String pass) {
        // Logs in with an empty first argument, the stored password and the automatic login type;
        // the callback does nothing, so the outcome is not handled here.
        if (!StringUtil.isBlank(pass)) {
            TraveRelyManger.getInstance().login("", pass, TRLoginType.TR_LOGIN_AUTO, new CallBack() {
                @Override
                public void onSuccess(String s) {
                }

                @Override
                public void onFailure(String s) {
                }
            });
        }
    }

    /**
     * 检测SIM卡的状态
     */
    private void checkSimStatus() {
        // Below state 5 it goes straight to checkDeviceReady. Otherwise it queues a task on
        // DeviceExecutorQueue that reads the SIM over BLE from the current device's address and
        // ends in checkDeviceReady from the callback.
        if (Build.VERSION.SDK_INT < 18) {
            LogUtil.logEmpty();//低版本的android手机没有蓝牙不予处理
            return;
        }
        if (TraveRelyManger.getInstance().getState() < 5) {
            checkDeviceReady();
        } else {
            DeviceExecutorQueue.getInstance().execute(new ExecutorTask<String>(new ExecutingHandler<String>()) {
                public void run() {
                    try {
                        Device device = DeviceManger.getInstance().getDevice();
                        TraveRelyBleService.getInstance().readSimCard(device.getAddress(), new BleServiceApi.BleCallback() {
                            @Override
                            public void Result(int result, Object ret, Object output) {
                                // The BLE result object is taken as SimInfo, and its IMSI bytes
                                // are turned into a string by ByteUtil.
                                SimInfo info = (SimInfo) ret;
                                new StringBuilder("getVisifyCard 执行 result： i=").append(result).append(":imsi=")
                                        .append(info != null && info.imsi != null ? ByteUtil.bytesToString(info.imsi) : "null");
                                LogUtil.logEmpty();
                                String imsi = "";
                                // Any callback marks the SIM as ready again, so the no-SIM check
                                // then rests on the device IMSI alone.
                                simReady = true;
                                if (info != null) {
                                    imsi = ByteUtil.bytesToString(info.imsi);
                                }
                                // With a non-blank IMSI: if it equals the device id, only state 6
                                // is moved to 5. Otherwise the new SIM info is stored, state 6
                                // becomes 5, and an automatic login runs when a password is
                                // stored. With no IMSI the device IMSI is cleared, which at state
                                // 5 or above makes checkDeviceReady show the no-SIM banner.
                                if (info != null && !StringUtil.isBlank(imsi)) {
                                    //Sim卡正常
                                    if (TraveRelyManger.getInstance().getDeviceId().equals(imsi)) {
                                        if (TraveRelyManger.getInstance().getState() == 6) {
                                            TraveRelyManger.getInstance().setState(5);
                                        }
                                    } else {
                                        DeviceManger.getInstance().updateSimInfo(info);
                                        if (TraveRelyManger.getInstance().getState() == 6) {
                                            TraveRelyManger.getInstance().setState(5);
                                        }
                                        String pass = LklPreferences.getInstance().getStringWithDefault(DeviceManger.getInstance().getDevice().getImsi(), "");
                                        if (StringUtil.isValid(pass)) {
                                            autoLogin(pass);
                                        }
                                    }
                                } else {
                                    DeviceManger.getInstance().getDevice().setImsi("");
                                }
                                // Runs for every callback result, so the banner always reflects
                                // the SIM read just done.
                                checkDeviceReady();
                            }

                            @Override
                            public void complete() {
                            }
                        });
                    } catch (Exception e) {
                        // An exception while starting the read sends FETCH_CARDINFO_FAIL through
                        // DeviceManger, whose receiver here reruns checkDeviceReady, and calls
                        // notifyFailure with the exception.
                        e.printStackTrace();
                        DeviceManger.getInstance().sendAction("com.fenvetix.cardwath.apduexecutor.action.FETCH_CARDINFO_FAIL");
                        notifyFailure(e);
                    } finally {
                        System.gc();
                    }
                }
            });
        }
    }

    /**
     * Shows the active or the disconnected Bluetooth icon on the left header button.
     */
    public final void setLeftIconActive(boolean isActive) {
        if (isActive) {
            leftButton.setBackgroundResource(R.drawable.bluetooth_active);
        } else {
            leftButton.setBackgroundResource(R.drawable.bluetooth_disconnect);
        }
    }

    /**
     * Sends a broadcast with only the given action through the application context;
     * FlashStateReceiver listens for the card-info actions sent this way.
     */
    public static void sendBroadcast2(String action) {
        Intent intent = null;
        intent = new Intent(action);
        ApplicationEx.getInstance().sendBroadcast(intent);
    }

    /**
     * 在home页动态注册广播
     * <p/>
     * 1、home隐藏提示时，若连接状态变成STATE_CONNECTED或验证成功，则隐藏提示信息。
     */
    private void registerStateReceiver() {
        // Lists every action FlashStateReceiver handles. The receiver is registered with a
        // permission string, so only senders that hold it are delivered, and with a null scheduler
        // onReceive runs on the main thread.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.fenvetix.triplink.receive.lvxin.normal");
        filter.addAction("com.fenvetix.triplink.receive.verify.success");//认证成功
        filter.addAction("com.fenvetix.triplink.receive.login.success");//登录成功
        filter.addAction("com.fenvetix.cardwath.apduexecutor.action.FETCH_CARDINFO_SUCCESS");//读取卡信息成功
        filter.addAction("com.fenvetix.cardwath.apduexecutor.action.FETCH_CARDINFO_FAIL");//读取卡信息失败
        filter.addAction("com.fenvetix.triplink.receive.login.fail");//登录失败
        filter.addAction("com.fenvetix.triplink.receive.login.start");//登录开始
        filter.addAction("com.fenvetix.cardwath.apduexecutor.action.auto_disconnected");
        filter.addAction("messagaereceive");
        flashStateReceiver = new FlashStateReceiver();
        homeActivity.registerReceiver(flashStateReceiver, filter, "com.fenvetix.triplink.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
    }

    /**
     * Each action is tested on its own. Login, verification, normal and card-info results hide the
     * banner and rerun checkDeviceReady; login start only hides it; auto-disconnect shows the
     * refresh banner (actionType 1). A new message raises a notification when the app is not in
     * front and always shows the red dot.
     */
    class FlashStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null) {
                if (intent.getAction().equals("com.fenvetix.triplink.receive.lvxin.normal")) {
                    hintLayout.setVisibility(View.GONE);
                    checkDeviceReady();
                }
                if (intent.getAction().equals("com.fenvetix.triplink.receive.login.success")) {
                    hintLayout.setVisibility(View.GONE);
                    checkDeviceReady();
                }
                if (intent.getAction().equals("com.fenvetix.triplink.receive.verify.success")) {
                    hintLayout.setVisibility(View.GONE);
                    checkDeviceReady();
                }
                if (intent.getAction().equals("com.fenvetix.cardwath.apduexecutor.action.FETCH_CARDINFO_SUCCESS")) {
                    hintLayout.setVisibility(View.GONE);
                    checkDeviceReady();
                }
                if (intent.getAction().equals("com.fenvetix.triplink.receive.login.start")) {
                    hintLayout.setVisibility(View.GONE);
                }
                if (intent.getAction().equals("com.fenvetix.cardwath.apduexecutor.action.FETCH_CARDINFO_FAIL")) {
                    hintLayout.setVisibility(View.GONE);
                    checkDeviceReady();
                }
                if (intent.getAction().equals("com.fenvetix.triplink.receive.login.fail")) {
                    hintLayout.setVisibility(View.GONE);
                    checkDeviceReady();
                }
                if (intent.getAction().equals("com.fenvetix.cardwath.apduexecutor.action.auto_disconnected")) {
                    showStatus(R.string.link_status_disconnected, 0, R.string.renovate_button);
                }
                // 首页页面红点的设置
                if (intent.getAction().equals("messagaereceive")) {
                    // The message is read from the serializable extra "mesageMobile" and handed on
                    // to NotificationUtil.
                    com.fenvetix.platform.bean.Message message = (com.fenvetix.platform.bean.Message) intent.getSerializableExtra("mesageMobile");
                    if (!AppUtil.isAppOnTop(context)) {
                        NotificationUtil.getInstance().show(context, message);
                    }
                    messageBadge.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * viewPage的适配器
     */
    class PhoneFragmentPageAdapter extends FragmentPagerAdapter {
        /**
         * Holds the fragment's own list, so clearing it in onDestroy also empties the pager.
         */
        private ArrayList<Fragment> fragments;

        public PhoneFragmentPageAdapter(FragmentManager fm, ArrayList fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int i) {
            // The position is used directly as a list index, so it must be below getCount.
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Keeps the default of PagerAdapter, which reports every page as unchanged, so pages
            // are not rebuilt when the data set changes.
            return super.getItemPosition(object);
        }


    }

    /**
     * viewPage的滑动监听
     */
    class PhoneOnpageChanageListener implements LazyViewPager.OnPageChangeListener {
        /**
         * Maps the selected page to its radio id, where an unknown index falls back to the call
         * tab, then stores the index and checks that button, which fires the tab bar listener with
         * the matching id.
         */
        @Override
        public final void onPageSelected(int i) {
            int group = R.id.tab_call;
            switch (i){
                case 0:
                    group = R.id.tab_call;
                    break;
                case 1:
                    group = R.id.tab_message;
                    break;
                case 2:
                    group = R.id.tab_phone_book;
                    break;
            }
            currentTab = i;
            tabGroup.check(group);
        }
    }

}
