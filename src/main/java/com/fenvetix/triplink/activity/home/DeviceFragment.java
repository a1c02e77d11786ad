/*
 * Runs the device page of the home screen. It shows the band's link state as a spinning ring or a
 * battery ring, turns the feature items on only once a battery reading arrives, and runs firmware
 * updates. State changes come in through refreshState and the show…State methods. The Timer
 * thread, the download thread and device callbacks pass UI work to the main thread as numbered
 * messages that handleMessage reads. A type-0 update downloads a file (progress 0 to 0.4),
 * searches for the device under its address plus one, and sends the file (0.4 to 1.0); a type-1
 * update passes the manager's file version and path to sendCommandPair. The fields progress,
 * upgrading, connectPending and downloadCancelled carry the update's state between these steps.
 */
package com.fenvetix.triplink.activity.home;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvetix.library.DebugConfig;
import com.fenvetix.library.util.FileUtil;
import com.fenvetix.library.util.LogUtil;
import com.fenvetix.library.util.StringUtil;
import com.fenvetix.library.util.ToastUtil;
import com.fenvetix.platform.bean.Device;
import com.fenvetix.platform.bean.User;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.common.FirmwareUpdateManager;
import com.fenvetix.platform.common.LinkStatusManager;
import com.fenvetix.platform.dao.DeviceDao;
import com.fenvetix.platform.device.DeviceManger;
import com.fenvetix.platform.device.ExecutingHandler;
import com.fenvetix.platform.launcher.BusinessLauncher;
import com.fenvetix.platform.statistic.StatisticManager;
import com.fenvetix.triplink.R;
import com.fenvetix.triplink.activity.triplink.PhoneFragment;
import com.fenvetix.triplink.common.LinkWatchManager;
import com.fenvetix.ui.component.CircleProgressView;
import com.fenvetix.ui.component.LabelItemView;
import com.fenvetix.ui.dialog.AlertDialog;
import com.fenvetix.ui.dialog.ProgressBarDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own Handler.Callback, so every message posted to handler ends up in handleMessage,
 * on the looper of the thread that built the fragment.
 */
public class DeviceFragment extends Fragment implements Handler.Callback, View.OnClickListener {
    public LinearLayout progressLayout;
    public TextView statusText;
    public CircleProgressView progressView;
    private LabelItemView connectItem, callRemindItem, lightItem, settingItem;
    private LabelItemView alarmItem, targetItem, deviceInfoItem;
    private LabelItemView watchItem, updateItem, unbindItem, aboutItem;
    private TextView percentText, deviceInfoText, phoneButton;
    private View divider1, divider2;
    HomeActivity activity;
    DeviceManger deviceManager;
    private Device device;
    private User user;
    private List<LabelItemView> itemList;
    private List<Device> deviceList;
    /**
     * Set once from the activity's fromHomeAction flag in onCreateView; the next phone-button tap
     * consumes it and opens the phone page instead of the menu.
     */
    public boolean needPhoneRedirect = false;
    /**
     * True from the request to the system to turn Bluetooth on (request code 201) until
     * openLinkGuide clears it.
     */
    public boolean bluetoothEnableRequested = false;
    private int disabledColor, connectingColor;
    int normalColor;
    private String selectedMacAddress;

    /**
     * Spinner angle counter: each Timer tick sends it as arg1 of message 73 and increments it;
     * startTimer resets it to 0.
     */
    int tickCount = 0;
    private int[] enabledIcons = {};
    private int[] disabledIcons = {};

    private long timeoutMillis = 10000;
    private Date lastClickTime;
    private int clickCount;
    /**
     * Battery level the ring animates toward; message 71 keeps repainting the percentage until the
     * view's progress equals this value.
     */
    int progressValue = 0;
    String firmwarePath = "";
    /**
     * Fraction shown in the update progress dialog: the download fills 0 to 0.4 and the transfer
     * 0.4 to 1.0. A value of exactly 1 with upgrading false is what message 74 reads as success.
     * The download thread and device callbacks write it, and the main thread reads it.
     */
    double progress = 0f;
    /**
     * Where prepareDownloadFile put the firmware; sendFirmware hands this path to the device.
     */
    private String localFilePath = "";
    /**
     * Ends the download loop after its current chunk. The dialog button and message 77 set it; the
     * start of a download and onResume clear it.
     */
    boolean downloadCancelled = false;
    /**
     * Most recent progress dialog. It stays null until the first update starts, which is why every
     * use checks it first.
     */
    ProgressBarDialog progressDialog;
    Resources resources;
    /**
     * True from upgradeDevice (or a retry) until sendFirmware's result arrives; message 74
     * finishes the update only once this is false.
     */
    boolean upgrading = false;
    /**
     * Makes a found device start the transfer only once, and keeps a later search status change
     * from being reported as failure.
     */
    boolean connectPending = false;
    /**
     * Created with the fragment, so its messages run on that thread's looper, normally the main
     * one.
     */
    Handler handler = new Handler(this);
    /**
     * Address to search for after the device is prepared: the current address with its last byte
     * plus one.
     */
    String nextMacAddress;
    /**
     * Update kind read from FirmwareUpdateManager: 0 downloads from a URL, 1 uses the manager's
     * file, -1 means none.
     */
    int firmwareType = -1;
    /**
     * Null on a phone without Bluetooth; the connect item then does nothing.
     */
    private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * At most one spinner timer exists. The battery callbacks, showDisconnectedState and onPause
     * cancel it and set it to null.
     */
    Timer timer;
    /**
     * Acts only while an upgrade runs: it asks the device whether it is ready for OTA and closes
     * the progress dialog on either answer. cancelTimeout removes it from the handler.
     */
    private Runnable timeoutRunnable = new Runnable() {
        public void run() {
            if (!upgrading) {
                return;
            }

            deviceManager.queryOtaReady(new ExecutingHandler<Boolean>() {
                public void onSuccess(Device device, Boolean errorMessage) {
                    super.onSuccess(device, errorMessage);
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }

                public void onError(Exception ex) {
                    super.onError(ex);
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            });
        }
    };
    /**
     * Ends an update: it sets the dialog to full and closes it, hides the update badge (8 is
     * View.GONE), and unregisters the activity's file receiver. It then clears the manager's
     * pending record that matches type, firmware for 0 and file for 1; any other type clears
     * nothing.
     */
    private void applyFirmware(int type) {
        if (progressDialog != null) {
            progressDialog.setProgress(1);
            progressDialog.dismiss();
        }
        updateItem.setTipVisibility(8);
        if (activity != null) {
            activity.unregisterFileReceiver();
        }
        if (0 == type) {
            FirmwareUpdateManager.getInstance().clearFirmwareUpdate();
        } else if (1 == type) {
            FirmwareUpdateManager.getInstance().clearFileUpdate();
        }
    }

    /* render */
    @Override
    public boolean handleMessage(Message msg) {
        // When the fragment is detached or hidden, the battery-text loop and the self-reposting
        // spin loop (71, 72) are dropped and no view is touched; the message still counts as
        // handled.
        if (isDetached() || isHidden()) {
            handler.removeMessages(71);
            handler.removeMessages(72);
            return true;
        }

        switch (msg.what) {
            // Battery text: shows the ring's current animated value and checks again every 100 ms
            // until it matches progressValue. For example, a ring at 40 heading for 75 keeps
            // reposting until it shows 75. Each pass also refreshes the firmware badge.
            case 71: {
                percentText.setText("" + progressView.getProgress());
                if (progressView.getProgress() != progressValue) {
                    handler.sendEmptyMessageDelayed(71, 100);
                }
                checkFirmwareReady();
            } break;

            // Spin loop that reposts itself every 2 ms, each copy carrying the next tickCount as
            // the arc's angle.
            case 72: {
                progressView.setProgressWithAngle(60, msg.arg1);
                Message message = handler.obtainMessage(72);
                message.arg1 = tickCount++;
                handler.sendMessageDelayed(message, 2);
            } break;

            // One spinner step sent by the Timer thread, with arg1 as the tick count.
            case 73: {
                progressView.setProgressWithAngle(60, msg.arg1);
            } break;

            // Update progress from the download thread or the device transfer.
            case 74: {
                // a transfer at 100 % fills the bar too; the update is done only once it succeeded
                if (progress == 1 && !upgrading) {
                    applyFirmware(firmwareType);
                    ToastUtil.showToast(activity, resources.getString(R.string.title_firmware_updatefinish));
                    connectPending = false;
                    unregisterWatchListener();
                } else {
                    // Progress below 1, or 1 while the device is still upgrading, only moves the
                    // bar.
                    if (progressDialog != null) {
                        progressDialog.setProgress(progress);
                    }
                }
            } break;

            // Download finished: the dialog switches to the connect message and the device stage
            // of the update starts.
            case 75: {
                if (progressDialog != null) {
                    progressDialog.setMessage(resources.getString(R.string.title_firmware_connect));
                }
                upgradeDevice();
            } break;

            // Failure report: drops any queued timeout check and records the event.
            case 76: {
                cancelTimeout();

                StatisticManager.getInstance();
                StatisticManager.traceEvent("Fireware_Update_Failed");
            } break;

            // Download failed: raises the cancel flag, closes the dialog, records the event and
            // tells the user.
            case 77: {
                downloadCancelled = true;
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                StatisticManager.getInstance();
                StatisticManager.traceEvent("Fireware_Download_Failed");
                ToastUtil.showToast(activity, resources.getString(R.string.title_firmware_download_failed));
            } break;
        }

        return true;
    }

    /**
     * Binds the views, picks the phone button's look and routes every item to onClick. The item
     * tables are filled before checkFirmwareReady and refreshState run, because both depend on
     * them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The host must be a HomeActivity, or this cast throws.
        activity = (HomeActivity)getActivity();
        user = ApplicationEx.getInstance().getUserInfo();
        deviceManager = DeviceManger.getInstance();
        resources = ApplicationEx.getInstance().getResources();

        // Inflated without a parent; the fragment manager attaches the returned view.
        ViewGroup view = (ViewGroup)inflater.inflate(R.layout.fragment_device, null);
        deviceInfoText = (TextView)view.findViewById(R.id.deviceInfo_textView);
        phoneButton = (TextView)view.findViewById(R.id.phone_button);
        TextView title = (TextView)view.findViewById(R.id.title_textView);

        progressView = (CircleProgressView)view.findViewById(R.id.circle_progressView);
        progressLayout = (LinearLayout)view.findViewById(R.id.layout_progress);
        statusText = (TextView)view.findViewById(R.id.status_textView);
        percentText = (TextView)view.findViewById(R.id.percent_textView);

        connectItem = (LabelItemView)view.findViewById(R.id.connect_item);
        callRemindItem = (LabelItemView)view.findViewById(R.id.callRemind_item);
        settingItem = (LabelItemView)view.findViewById(R.id.setting_item);
        alarmItem = (LabelItemView)view.findViewById(R.id.alarmClock_item);
        targetItem = (LabelItemView)view.findViewById(R.id.targetSetting_item);
        deviceInfoItem = (LabelItemView)view.findViewById(R.id.deviceInfo_item);
        lightItem = (LabelItemView)view.findViewById(R.id.light_item);
        aboutItem = (LabelItemView)view.findViewById(R.id.aboutDevice_item);
        watchItem = (LabelItemView)view.findViewById(R.id.resetDevice_item);
        updateItem = (LabelItemView)view.findViewById(R.id.firmwareVersion_item);
        unbindItem = (LabelItemView)view.findViewById(R.id.unbindLink_item);
        divider1 = view.findViewById(R.id.divider1);
        divider2 = view.findViewById(R.id.divider2);

        progressView.hideDot();

        // The activity's flag is read once and cleared here, so only the first view created after
        // it gets the phone redirect.
        if (activity != null && activity.fromHomeAction) {
            needPhoneRedirect = true;
            activity.fromHomeAction = false;
            phoneButton.setBackgroundResource(R.drawable.online);
        } else {
            phoneButton.setBackgroundResource(R.drawable.offline);
        }

        title.setText(R.string.menu_point);
        // The font is loaded from assets and used only for the percentage text.
        Typeface typeFace =
                Typeface.createFromAsset(getActivity().getAssets(), "fonts/AvenirNextLTPro-Regular.ttf");
        percentText.setTypeface(typeFace);

        phoneButton.setOnClickListener(this);
        connectItem.setOnClickListener(this);
        callRemindItem.setOnClickListener(this);
        targetItem.setOnClickListener(this);
        alarmItem.setOnClickListener(this);
        watchItem.setOnClickListener(this);
        updateItem.setOnClickListener(this);
        unbindItem.setOnClickListener(this);
        settingItem.setOnClickListener(this);
        deviceInfoItem.setOnClickListener(this);
        lightItem.setOnClickListener(this);
        aboutItem.setOnClickListener(this);

        initItems();
        checkFirmwareReady();
        refreshState();
        return view;
    }

    /* update views */
    public final void resetPhoneButton() {
        phoneButton.setBackgroundResource(R.drawable.offline);
    }

    /**
     * Loads the colours, the device list and the ten items that are switched on and off together.
     * Both icon arrays must have at least as many entries as itemList, because enableItems and
     * disableItems index them by position.
     */
    private void initItems() {
        // connectingColor tints the spinner's tail; normalColor paints the battery ring.
        connectingColor = resources.getColor(R.color.device_item_text_dark);
        normalColor = resources.getColor(R.color.device_item_text_disabled);
        disabledColor = resources.getColor(R.color.device_item_text_dark);

        deviceList = new ArrayList<Device>();
        deviceList.clear();
        deviceList.addAll(DeviceDao.getInstance().getAllDevices());

        itemList = new ArrayList<LabelItemView>();
        itemList.add(callRemindItem);
        itemList.add(lightItem);
        itemList.add(settingItem);
        itemList.add(alarmItem);
        itemList.add(targetItem);
        itemList.add(deviceInfoItem);
        itemList.add(watchItem);
        itemList.add(updateItem);
        itemList.add(unbindItem);
        itemList.add(aboutItem);
        // the items' icons, in itemList's order
        enabledIcons = iconsOf(R.array.device_item_icons_enabled);
        disabledIcons = iconsOf(R.array.device_item_icons_disabled);
    }

    /**
     * Copies the resource IDs out of a typed array; an entry without a resource gives 0. The array
     * is recycled before returning, so only the copied int array leaves this method.
     */
    private int[] iconsOf(int arrayId) {
        TypedArray array = resources.obtainTypedArray(arrayId);
        int[] icons = new int[array.length()];
        for (int i = 0; i < icons.length; i++) {
            icons[i] = array.getResourceId(i, 0);
        }
        array.recycle();
        return icons;
    }

    /**
     * Writes the connected band's name and address into a debug label, shown only when
     * DebugConfig.enabled is set. The address is appended unless the name already contains it. Any
     * exception, such as from a null device, is printed and the rest is skipped.
     */
    private void showDeviceInfo() {
        try {
            device = DeviceManger.getInstance().getDevice();
            String deviceName = device.getName();
            if (!deviceName.contains(device.getAddress())) {
                deviceName = device.getName() + "  #  " + device.getAddress();
            }

            deviceInfoText.setText("已经连手环： " + deviceName
                    + "*** debug显示，不要提bug)"
            );

            if (DebugConfig.enabled) {
                deviceInfoText.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Turns all ten items on, pairing itemList[i] with enabledIcons[i] and using the normal text
     * colour.
     */
    public final void enableItems() {
        for (int i = 0; i < itemList.size(); i++) {
            itemList.get(i).setIconResource(enabledIcons[i]);
            itemList.get(i).setLabelTextColor(resources.getColor(R.color.device_item_text));
            itemList.get(i).setEnabled(true);
        }
    }

    /**
     * Greys every item and also hides the update badge, which checkFirmwareReady can show again.
     */
    private void disableItems() {
        for (int i = 0; i < itemList.size(); i++) {
            itemList.get(i).setIconResource(disabledIcons[i]);
            itemList.get(i).setLabelTextColor(resources.getColor(R.color.device_item_text_disabled_alpha));
            itemList.get(i).setEnabled(false);
        }
        updateItem.setTipVisibility(View.GONE);
    }

    /* start connect */
    private void startConnect() {
        // Asks the device for its battery level; either answer stops the spinner timer and turns
        // the items back on. On success, after 10 ms the ring is set to a 270-degree track,
        // animates to the level (for example 75), and message 71 keeps the percentage text in
        // step. On error the ring is reset, the battery block hidden and a fetch-failed status
        // shown.
        deviceManager.queryBatteryLevel(new ExecutingHandler<Integer>() {
            @Override
            public void onSuccess(Device device, final Integer integer) {
                super.onSuccess(device, integer);
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                enableItems();
                // integer is final so this runnable can read the reported level.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        progressView.setProgressWithAngle(0, 270);
                        progressValue = integer;
                        progressView.setColors(normalColor, normalColor);
                        progressView.setProgress(progressValue, true);
                        progressLayout.setVisibility(View.VISIBLE);
                        statusText.setText(resources.getText(R.string.share_status_connected));
                        handler.sendEmptyMessageDelayed(71, 100);
                    }
                }, 10);
            }

            @Override
            public void onError(Exception exception) {
                super.onError(exception);
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                progressView.reset();
                statusText.setText(resources.getText(R.string.share_status_fetch_battery_failed));
                progressLayout.setVisibility(View.GONE);
                enableItems();
            }
        });
    }

    private void updateSectionVisibility() {
        // The call-remind and light items and their dividers show only when the characters at
        // indexes 10 and 11 of the firmware version read as a number above 2: "03" shows them,
        // "02" hides them. A blank version hides them. A non-blank version shorter than 12
        // characters, or with non-digits there, throws.
        String version = DeviceManger.getInstance().getDevice().getFirmwareVersion();
        if (!StringUtil.isBlank(version) && Integer.valueOf(version.substring(10, 12)) > 2) {
            setSectionVisibility(View.VISIBLE);
        } else {
            setSectionVisibility(View.GONE);
        }
    }

    /**
     * The four views always change together.
     */
    private void setSectionVisibility(int Visibility) {
        lightItem.setVisibility(Visibility);
        divider1.setVisibility(Visibility);
        callRemindItem.setVisibility(Visibility);
        divider2.setVisibility(Visibility);
    }

    
    /**
     * Greys the items and stops the spinner right away. After 10 ms it resets the ring, shows the
     * disconnected status and hides the battery block.
     */
    public final void showDisconnectedState() { //Link is disconnected
        disableItems();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        handler.postDelayed(new Runnable() {
            public void run() {
                progressView.reset();
                statusText.setText(resources.getText(R.string.share_status_disconnected));
                progressLayout.setVisibility(View.GONE);
            }
        }, 10);
    }

    /**
     * Greys the items and spins the ring under the connecting status; startTimer keeps the
     * existing timer if one is running.
     */
    public final void showConnectingState() {
        disableItems();
        progressView.setGradientColors(new int[]{Color.TRANSPARENT, connectingColor}); // the spinning arc's tail
        progressView.setProgressWithAngle(60, tickCount);
        statusText.setText(resources.getText(R.string.title_deivce_connecting));
        progressLayout.setVisibility(View.GONE);
        startTimer();
    }

    /**
     * Same as showConnectingState, but with the searching status.
     */
    public final void showSearchingState() {
        disableItems();
        progressView.setGradientColors(new int[]{Color.TRANSPARENT, connectingColor}); // the spinning arc's tail
        progressView.setProgressWithAngle(60, tickCount);
        statusText.setText(resources.getText(R.string.share_text_ota_searching));
        progressLayout.setVisibility(View.GONE);
        startTimer();
    }

    /**
     * Resets the angle to 0 and, only if no timer is running, starts one that fires every 5 ms on
     * its own thread. That thread touches no views and only posts message 73.
     */
    private void startTimer() {
        tickCount = 0;
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message msg = handler.obtainMessage(73);
                    msg.arg1 = tickCount++;
                    handler.sendMessage(msg);
                }
            }, 0, 5);
        }
    }

    /**
     * Maps the device manager's state onto the page. A ready device shows its info, then either
     * the connected spinner (when connected or when the executor is busy) or a battery fetch.
     * Otherwise the page shows searching (STATE_SEARCH or STATE_FETCH_KSN), connecting, or
     * disconnected. activity must already be set, which onCreateView does.
     */
    public final void refreshState() {
        activity.onResendCode().setVisibility(View.GONE);

        if (deviceManager.isDeviceReady()) {
            showDeviceInfo();

            if (deviceManager.getConnectState() == DeviceManger.DeviceConnectState.STATE_CONNECTED) {
                showConnectedState();
            } else if (DeviceManger.isExecutorBusy()) {
                showConnectedState();
            } else {
                statusText.setText(resources.getText(R.string.share_status_connected_fetching_battery));
                disableItems();
                startConnect();
            }
        } else {
            // The connect item is reset before one of the unconnected states is chosen.
            connectItem.resetState();
            if (deviceManager.getConnectState() == DeviceManger.DeviceConnectState.STATE_SEARCH
                    || deviceManager.getConnectState() == DeviceManger.DeviceConnectState.STATE_FETCH_KSN) { // 搜索
                showSearchingState();
            } else if (deviceManager.getConnectState() == DeviceManger.DeviceConnectState.STATE_CONNECTING) { // 连接中
                showConnectingState();
            } else { // 断开连接
                showDisconnectedState();
            }
        }

    }

    /**
     * Starts the battery query, keeps the items greyed until it answers, and spins under the
     * connected status in the meantime; the firmware version decides whether the optional items
     * show.
     */
    public final void showConnectedState() {
        startConnect();
        disableItems();
        updateSectionVisibility();
        progressView.setGradientColors(new int[]{Color.TRANSPARENT, connectingColor}); // the spinning arc's tail
        progressView.setProgressWithAngle(60, tickCount);
        statusText.setText(resources.getText(R.string.share_link_list_connected));
        progressLayout.setVisibility(View.GONE);
        startTimer();
    }

    /**
     * Stops loops 71 to 73 and the spinner timer so that no view updates run while paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        handler.removeMessages(71);
        handler.removeMessages(72);
        handler.removeMessages(73);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Each resume starts the update state over: progress goes back to 0 and both flags to false.
     */
    @Override
    public void onResume() {
        super.onResume();
        progress = 0;
        downloadCancelled = false;
        connectPending = false;
    }

    /* action */
    @Override
    public void onClick(View billView) {
        // Dispatches by view ID. Most feature items open their screens through BusinessLauncher by
        // route name.
        switch (billView.getId()) {

            case R.id.phone_button:
                if (activity != null) {
                    // One-time redirect to the phone page; later taps open the menu.
                    if (needPhoneRedirect) {
                        needPhoneRedirect = false;
                        activity.switchPage(0, resources.getString(R.string.title_phone), PhoneFragment.class.getName(), new Bundle());
                    } else {
                        activity.showMenu();
                    }
                }
                break;
            case R.id.connect_item:
                // While either the link status or the device state says connecting, the tap only
                // shows a toast.
                if (LinkStatusManager.getInstance().getStatus() != LinkStatusManager.LINK_STATUS.CONNECTING
                        && DeviceManger.getInstance().getConnectState() != DeviceManger.DeviceConnectState.STATE_CONNECTING) {
                    if (bluetoothAdapter != null) {
                        if (bluetoothAdapter.isEnabled()) {
                            openLinkGuide();
                        } else {
                            if (activity != null) {
                                // The flag is set before asking the system to turn Bluetooth on;
                                // the result returns to the activity under request code 201.
                                bluetoothEnableRequested = true;
                                activity.startActivityForResult(new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE"), 201);
                            }
                        }
                    }
                } else {
                    ToastUtil.showToast(getActivity(), R.string.title_deivce_connecting);
                }
                break;
            case R.id.targetSetting_item:
                BusinessLauncher.getInstance().launch("targetset");
                break;
            case R.id.alarmClock_item:
                BusinessLauncher.getInstance().launch("alarmclockset");
                break;
            case R.id.callRemind_item:
                BusinessLauncher.getInstance().launch("callremind");
                break;
            case R.id.unbindLink_item:
                // Unbinding needs watch support; the confirm dialog does the rest.
                if (LinkWatchManager.getInstance().isSupported(getActivity())) {
                    showPermissionDialog();
                } else {
                    ToastUtil.showToast(getActivity(), R.string.title_device_not_support);
                }
                break;
            case R.id.resetDevice_item:
                showResetDialog();
                break;
            case R.id.firmwareVersion_item:
                // checkFirmwareReady also refreshes the badge. With no update, the URL is cleared
                // and a check-state toast is shown.
                if (checkFirmwareReady()) {
                    startFirmwareUpdate();
                } else {
                    firmwarePath = "";
                    showClickTip();
                }
                break;
            case R.id.deviceInfo_item:
                // This local shadows the device field. With a valid serial, sport data is synced
                // for the current user under that serial, and the state is redrawn either way.
                Device device = deviceManager.getDevice();
                if (device != null) {
                    if (StringUtil.isValid(device.getSn())) {
                        selectedMacAddress = device.getSn();
                        LinkWatchManager.getInstance().syncSportData(activity, user.getUserId(), selectedMacAddress, null, null);
                    }
                }

                refreshState();
                break;
            case R.id.setting_item: {
                // The settings route receives the extra "from" set to "1".
                Intent intent = new Intent();
                intent.putExtra("from", "1");
                BusinessLauncher.getInstance().launch("setting", intent);
            } break;
            case R.id.light_item:
                BusinessLauncher.getInstance().launch("lightupscreen");
                break;
            case R.id.aboutDevice_item:
                BusinessLauncher.getInstance().launch("aboutDevice");
        }
    }

    /* open link guide */
    public final void openLinkGuide() {
        // Clears the Bluetooth request flag, then opens the link-guide route.
        bluetoothEnableRequested = false;
        BusinessLauncher.getInstance().launch(".activity.LinkGuide");
    }

    /**
     * Records the first click time on the first call only, which is also the only time clickCount
     * is reset; every call shows the check-firmware toast.
     */
    private void showClickTip() {
        Date now = new Date(System.currentTimeMillis());
        if (lastClickTime == null) {
            lastClickTime = now;
            clickCount = 0;
        }

        ToastUtil.showToast(getActivity(), resources.getString(R.string.title_check_firmware_state));

    }

    /**
     * Returns true only when the watch is supported and the manager has an update, and then shows
     * the badge. Otherwise it hides the badge and clears the manager's firmware record. Message 71
     * calls this every 100 ms, so the clearing repeats while the battery text animates.
     */
    private boolean checkFirmwareReady() {
        boolean ready = false;
        if (LinkWatchManager.getInstance().isSupported(getActivity())
                && FirmwareUpdateManager.getInstance().hasUpdate()) {
            updateItem.setTipVisibility(View.VISIBLE);
            ready = true;
        } else {
            updateItem.setTipVisibility(View.GONE);
            FirmwareUpdateManager.getInstance().clearFirmwareUpdate();
        }

        return ready;
    }

    /**
     * Removes the update's search listener and asks the manager to connect the watch again.
     */
    private void unregisterWatchListener() {
        LinkWatchManager manager = LinkWatchManager.getInstance();
        manager.setListener(null);
        manager.connectWatch(getActivity());
    }

    /**
     * Index 1 is the second button, confirm. The reset answer is shown as a toast, and nothing is
     * shown when the flag comes back false.
     */
    private void showResetDialog() {
        AlertDialog dialog = new AlertDialog();
        dialog.setTopMessage(resources.getString(R.string.title_device_reset_warning));
        dialog.setMiddleMessage(resources.getString(R.string.device_action_button_reset));
        dialog.setButtons(new String[]{
                resources.getString(R.string.btn_cancel),
                resources.getString(R.string.title_action_confirm)
        });
        dialog.setDelegate(new AlertDialog.AlertDialogDelegate() {
            public void onButtonClick(final AlertDialog alertDialog, View view, int index) {
                super.onButtonClick(alertDialog, view, index);
                alertDialog.dismiss();
                switch (index) {
                    case 1: {
                        deviceManager.queryConnectFlag(new ExecutingHandler<Boolean>() {
                            @Override
                            public void onSuccess(Device device, Boolean resetFlag) {
                                super.onSuccess(device, resetFlag);
                                if (resetFlag) {
                                    ToastUtil.showToast(activity, R.string.title_device_reset_success);
                                }
                            }

                            @Override
                            public void onError(Exception exception) {
                                super.onError(exception);
                                ToastUtil.showToast(activity, R.string.title_device_reset_failure);
                            }
                        });

                    } break;
                }
            }
        });
        dialog.showDialog(getActivity().getSupportFragmentManager());
    }

    /* upgrade firmware */
    private void startFirmwareUpdate() {
        // Reads the update type and builds the dialog text. Type 0 stores the firmware URL for
        // startDownload, and type 1 fills a blank title or message with defaults. For -1 or any
        // other type, no dialog is shown.
        firmwareType = FirmwareUpdateManager.getInstance().getUpdateType();
        if (firmwareType != -1) {
            String title = FirmwareUpdateManager.getInstance().getUpdateTitle();
            String desc = FirmwareUpdateManager.getInstance().getUpdateMessage();
            if (0 == firmwareType) {
                firmwarePath = FirmwareUpdateManager.getInstance().getFirmwareUrl();
            } else if (1 == firmwareType) {
                if (StringUtil.isBlank(title)) {
                    title = resources.getString(R.string.device_firmware_update_anyway);
                }
                if (StringUtil.isBlank(desc)) {
                    desc = resources.getString(R.string.device_firmware_update_now);
                }
            } else {
                return;
            }

            showUpdateDialog(firmwareType, title, desc);
        }
    }

    /**
     * Type-1 install: the bar grows by 0.15 every 200 ms while version and path go to
     * sendCommandPair. The steps shown are 0.15, 0.30 up to 1.05; the eighth step reaches 1.2 and
     * the loop stops. Success finishes through applyFirmware and a toast, and failure closes the
     * dialog, records the event and shows a toast.
     */
    final void updateFirmware(String version, String path) {
        progress = 0;

        // new Handler() binds to the caller's looper for the first post; later posts go through
        // the fragment's handler.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                progress += 0.15;
                if (progress <= 1.1) {
                    if (progressDialog != null) {
                        progressDialog.setProgress(progress);
                    }
                    handler.postDelayed(this, 200);
                }
            }
        }, 200);

        // The bar's animation is not tied to this callback; each runs on its own.
        DeviceManger.getInstance().sendCommandPair(version, path, new ExecutingHandler<Boolean>() {
            @Override
            public void onSuccess(Device device, Boolean obj) {
                super.onSuccess(device, obj);
                applyFirmware(firmwareType);
                ToastUtil.showToast(activity, resources.getString(R.string.device_upgrade_installed));
            }

            @Override
            public void onError(Exception exception) {
                super.onError(exception);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                StatisticManager.getInstance();
                StatisticManager.traceEvent("File_Update_Failed");
                ToastUtil.showToast(activity, resources.getString(R.string.title_firmware_updatefailed));
            }
        });
    }

    /**
     * Shown only when the watch is supported. Index 1 is the update button: type 0 opens the
     * progress dialog and downloads, and type 1 opens it and installs the manager's file.
     */
    private void showUpdateDialog(final int type, String title, String desc) {
        if (LinkWatchManager.getInstance().isSupported(getActivity())) {
            AlertDialog dialog = new AlertDialog();
            dialog.setTopMessage(title);
            dialog.setMiddleMessage(desc);
            dialog.setButtons(new String[]{
                    this.resources.getString(R.string.btn_cancel), this.resources.getString(R.string.device_action_button_update)
            });
            dialog.setDelegate(new AlertDialog.AlertDialogDelegate() {
                public void onButtonClick(AlertDialog alertDialog, View view, int index) {
                    super.onButtonClick(alertDialog, view, index);
                    alertDialog.dismiss();
                    switch (index) {

                        case 1: {
                            if (type == 0) {
                                showProgressDialog(type, resources.getString(R.string.device_firmware_update_tip2), resources.getString(R.string.device_firmware_update_tip1));
                                startDownload();
                            } else if (1 == type) {
                                showProgressDialog(type, resources.getString(R.string.device_firmware_update_tip4), resources.getString(R.string.device_firmware_update_tip3));
                                updateFirmware(FirmwareUpdateManager.getInstance().getFileVersion(), FirmwareUpdateManager.getInstance().getFilePath());
                            }
                        } break;

                    }
                }
            });
            if (LinkWatchManager.getInstance().isSupported(getActivity())) {
                dialog.showDialog(getActivity().getSupportFragmentManager());
            }
        }
    }

    /**
     * Creates a new dialog that cannot be dismissed by the user and stores it in progressDialog,
     * which later steps move and close. For types 0 and 1 the fixed strings replace the passed
     * title and message, so the arguments matter only for other types. The dialog's button only
     * sets downloadCancelled and leaves the dialog open.
     */
    final void showProgressDialog(int type, String title, String message) {
        progressDialog = new ProgressBarDialog();
        if (type == 0) {
            title = resources.getString(R.string.device_firmware_update_tip2);
            message = resources.getString(R.string.device_firmware_update_tip1);
        } else if (type == 1) {
            title = resources.getString(R.string.device_firmware_update_tip4);
            message = resources.getString(R.string.device_firmware_update_tip3);
        }
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);

        progressDialog.setCallBack(new ProgressBarDialog.ButtonCallBack() {
            @Override
            public void onButtonClick() {
                downloadCancelled = true;
            }
        });
        progressDialog.showDialog(getActivity().getSupportFragmentManager());
    }

    /**
     * Runs on a new thread and copies firmwarePath into the file from prepareDownloadFile in 1 KB
     * chunks. After each chunk, progress is set to 0.4 times the fraction read (512 of 1024 bytes
     * gives 0.2) and message 74 is posted. The end of the stream posts 75. Cancelling leaves the
     * loop without posting 75, and any exception, including the null file from an unusable path,
     * posts 77.
     */
    final void startDownload() {
        (new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    downloadCancelled = false;
                    URL e = new URL(firmwarePath);
                    HttpURLConnection conn = (HttpURLConnection) e.openConnection();
                    conn.connect();
                    int lengthOfFile = conn.getContentLength();
                    InputStream is = conn.getInputStream();
                    File file = prepareDownloadFile(firmwarePath);
                    FileOutputStream fos = new FileOutputStream(file);
                    byte data[] = new byte[1024];
                    int output;
                    int total = 0;
                    do {
                        output = is.read(data);
                        if (output <= 0) {
                            // download complete, continue with the device upgrade
                            handler.sendEmptyMessage(75);
                            break;
                        }
                        total += output;
                        // Dividing as float before scaling keeps the fraction from truncating to
                        // 0.
                        progress = (float) total / lengthOfFile * 0.4;
                        handler.sendEmptyMessage(74);
                        fos.write(data, 0, output);
                    } while (!downloadCancelled);
                    fos.close();
                    is.close();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(77);
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(77);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(77);
                }
            }
        })).start();
    }

    /**
     * Builds the local file for a URL-like path, in a folder on external storage or under the
     * app's path when there is none. The name is the text after the last '/', so "a/b/fw.bin"
     * gives "fw.bin". A plain file sitting where the folder goes is deleted, the folders are
     * created, an old copy is removed and localFilePath is set. A blank path or one without '/'
     * returns null.
     */
    private File prepareDownloadFile(String path) {
        File file = null;

        if (!StringUtil.isBlank(path) && path.contains("/")) {
            String location;

            File dir;
            if (FileUtil.isExternalStorageAvailable()) {
                location = FileUtil.getExternalStoragePath()
                        + File.separator + "fenvetix";
            } else {
                location = FileUtil.getApkPath(activity.getApplicationContext())
                        + File.separator + "fenvetix";
            }

            int index = path.lastIndexOf("/") + 1;
            String name = path.substring(index);
            localFilePath = location + File.separator + name;
            dir = new File(location);
            if (!dir.exists() || !dir.isDirectory()) {
                if (dir.isFile()) {
                    dir.delete();
                }
                dir.mkdirs();
            }

            file = new File(location, name);
            if (file.exists()) {
                file.delete();
            }
        }

        return file;
    }

    /**
     * Device stage of a type-0 update; with no device it fails at once. Otherwise it computes
     * nextMacAddress, sets upgrading and asks for the firmware state. On success it installs a
     * search listener and then searches, passing 5000. Finding a device under the new address
     * starts sendFirmware.
     */
    private void upgradeDevice() {
        device = DeviceManger.getInstance().getDevice();
        if (device == null) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            connectPending = false;
            ToastUtil.showToast(activity, resources.getString(R.string.title_firmware_updatefailed_reason));
            return;
        }

        nextMacAddress = incrementMacAddress(device.getAddress());

        upgrading = true;

        deviceManager.queryFirmwareState(new ExecutingHandler<Boolean>() {

            @Override
            public void onSuccess(Device device, Boolean connectFlag) {
                super.onSuccess(device, connectFlag);

                LinkWatchManager.getInstance().setListener(new LinkWatchManager.LinkWatchListener() {
                    @Override
                    public void onSearchStatusChanged(LinkWatchManager.SEARCH_LIST_STATUS status) {
                        // A status change while the link is not connected and no transfer has
                        // started counts as failure. The dialog closes, the menu's device icon
                        // returns to normal and the page shows disconnected.
                        if (LinkStatusManager.getInstance().getStatus() != LinkStatusManager.LINK_STATUS.CONNECTED && !connectPending) {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            connectPending = false;
                            ToastUtil.showToast(activity, resources.getString(R.string.title_firmware_updatefailed_reason));
                            if (activity != null) {
                                MenuFragment menu = activity.getMenuFragment();
                                if (menu != null) {
                                    menu.deviceItem.setIcon(R.drawable.menu_icon_device_normal);
                                }
                            }
                            showDisconnectedState();
                        }
                    }
                    @Override
                    public void onFailed() {
                    }
                    @Override
                    public void onDeviceFound(BluetoothDevice device) {
                        // Locks the listener object; together with connectPending, this lets one
                        // found device start only one transfer.
                        synchronized (this) {
                            // Devices with any other address are ignored.
                            if (!connectPending && nextMacAddress.equals(device.getAddress())) {
                                connectPending = true;
                                sendFirmware();
                            }
                        }
                    }
                });
                LinkWatchManager.getInstance().search(activity, false, 5000);
            }

            @Override
            public void onError(Exception exception) {
                super.onError(exception);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                upgrading = false;
                ToastUtil.showToast(activity, resources.getString(R.string.title_firmware_updatefailed_reason));
            }
        });
    }

    /**
     * Removes the timeout check if it is queued; any exception is swallowed.
     */
    private void cancelTimeout() {
        try {
            handler.removeCallbacks(this.timeoutRunnable);
        } catch (Exception ex) {
            String mesage = ex.getMessage();
            LogUtil.logEmpty();
        }
    }

    /**
     * Sends localFilePath to the device at nextMacAddress. Transfer progress p from 0 to 100 maps
     * to 0.4 + p/100 × 0.6, so 50 gives 0.7. Success sets progress to 1.0 and clears upgrading
     * before message 74, so the handler finishes the update. An error whose message contains "133"
     * or "129" offers a retry.
     */
    final void sendFirmware() {
        deviceManager.queryDeviceStatus(nextMacAddress, localFilePath, new ExecutingHandler<Integer>() {
            @Override
            public void onSuccess(Device device, Integer status) {
                super.onSuccess(device, status);
                progress = 1.0;
                upgrading = false;
                handler.sendEmptyMessage(74);
            }

            @Override
            public void onProgress(Integer data, int start, int end) {
                super.onProgress(data, start, end);
                double value = 0.4 + data.intValue() / 100.0F * 0.6;
                progress = value;
                handler.sendEmptyMessage(74);
            }

            @Override
            public void onError(Exception exception) {
                super.onError(exception);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                upgrading = false;
                ToastUtil.showToast(activity, resources.getString(R.string.title_firmware_updatefailed_reason));

                // The message may be null, which skips the retry dialog.
                String errorMessage = exception.getMessage();
                if (errorMessage != null && (errorMessage.contains("133") || errorMessage.contains("129"))) {
                    showFailureDialog();
                }

                StatisticManager.getInstance();
                StatisticManager.traceEvent("Fireware_Update_Failed");
            }
        });
    }

    /**
     * Retry dialog: the second button shows the kept progress dialog again with the connect
     * message, sets upgrading again and resends to the same address and file.
     */
    final void showFailureDialog() {
        AlertDialog dialog = new AlertDialog();
        dialog.setTopMessage(resources.getString(R.string.device_firmware_update_failure_tip));
        dialog.setMiddleMessage(resources.getString(R.string.device_firmware_update_failure_tip_content));
        dialog.setButtons(new String[]{
                resources.getString(R.string.btn_cancel),
                resources.getString(R.string.device_action_button_update)
        });
        dialog.setDelegate(new AlertDialog.AlertDialogDelegate() {
            public void onButtonClick(final AlertDialog alertDialog, View view, int index) {
                super.onButtonClick(alertDialog, view, index);
                alertDialog.dismiss();
                switch (index) {
                    case 1: {
                        if (progressDialog != null) {
                            progressDialog.setMessage(resources.getString(R.string.title_firmware_connect));
                            progressDialog.showDialog(getActivity().getSupportFragmentManager());
                        }
                        upgrading = true;
                        sendFirmware();
                    } break;
                }
            }
        });
        dialog.showDialog(getActivity().getSupportFragmentManager());
    }

    /**
     * Adds one to the last byte of a colon-separated six-part address, wrapping within that byte
     * with no carry: "…:0E" gives "…:0F" and "…:FF" gives "…:00". The other parts are copied as
     * written. Any other part count returns null, and a non-hex last part throws
     * NumberFormatException.
     */
    private static String incrementMacAddress(String mac) {
        String[] macAddr = mac.split(":");
        if (macAddr.length != 6) {
            return null;
        } else {
            String code = macAddr[macAddr.length - 1];
            int c = Integer.parseInt(code, 16);
            c = (c + 1) & 0xFF;
            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < macAddr.length - 1; ++i) {
                sb.append(macAddr[i]);
                sb.append(":");
            }

            // Pads single hex digits to two, so 10 gives "0A".
            if (c >= 16) {
                sb.append(Integer.toHexString(c).toUpperCase());
            } else {
                sb.append("0" + Integer.toHexString(c).toUpperCase());
            }

            return sb.toString();
        }
    }

    /**
     * Confirming with the second button disconnects and resets the link and shows the disconnected
     * state at once. The stored default device is then cleared on a background thread.
     */
    private void showPermissionDialog() {
        AlertDialog dialog = new AlertDialog();
        dialog.setTopMessage(resources.getString(R.string.title_device_remove_makesure));
        dialog.setMiddleMessage(resources.getString(R.string.title_device_remove_warning));
        dialog.setButtons(new String[]{
                resources.getString(R.string.btn_cancel),
                resources.getString(R.string.title_action_unbind)
        });
        dialog.setDelegate(new AlertDialog.AlertDialogDelegate() {
            public void onButtonClick(final AlertDialog alertDialog, View view, int index) {
                super.onButtonClick(alertDialog, view, index);
                alertDialog.dismiss();
                switch (index) {
                    case 1: {
                        DeviceManger.getInstance().disconnectAndResetLink();
                        showDisconnectedState();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                DeviceDao.getInstance().clearDefault();
                            }
                        }).start();

                    } break;
                }
            }
        });
        dialog.showDialog(getActivity().getSupportFragmentManager());
    }


}
