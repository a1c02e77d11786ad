/*
 * Drives the card screen's startup for one wearable device: it checks the connection state, reads
 * the device's SIM or card identifiers, asks a TSM service whether the device is bound to the
 * current user, and offers to bind it if not. initCard is the loop entry and is re-entered after
 * each async step (SIM read, card-name query, TSM reply), so every pass re-checks state and moves
 * one step further. The TSM reply arrives through CardInfoRequestEvents, which stores
 * bindingRelation and posts to a main-looper Handler that sets requested and calls initCard again.
 * Instance fields hold that progress between passes, and reset or searchLink clear it.
 */
package com.fenvetix.triplink.common;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.fenvetix.core.http.HttpRequest;
import com.fenvetix.core.http.IHttpRequestEvents;
import com.fenvetix.library.exception.BaseException;
import com.fenvetix.library.util.StringUtil;
import com.fenvetix.library.util.ToastUtil;
import com.fenvetix.platform.bean.Device;
import com.fenvetix.platform.bean.User;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.common.LinkStatusManager;
import com.fenvetix.platform.common.LinkStatusManager.LINK_STATUS;
import com.fenvetix.platform.common.LklPreferences;
import com.fenvetix.platform.dao.DeviceDao;
import com.fenvetix.platform.device.APDUExecutor;
import com.fenvetix.platform.device.APDUExecutorHandler;
import com.fenvetix.platform.device.DeviceManger;
import com.fenvetix.platform.device.ExecutingHandler;
import com.fenvetix.platform.device.lvxin.TraveRelyManger;
import com.fenvetix.platform.statistic.StatisticManager;
import com.fenvetix.platform.tsm.TSMApi;
import com.fenvetix.triplink.R;
import com.fenvetix.triplink.activity.home.CardFragment;
import com.fenvetix.triplink.activity.home.HomeActivity;
import com.fenvetix.ui.dialog.AlertDialog;
import com.zalrilix.sdk.glms.SDK.Utils.TRLoginType;

import org.json.JSONObject;

/**
 * <p/>
 * 获取绑定信息，定位卡片系统信息 如果没绑定则绑定
 */
public class CardInitInfoManager {

    /**
     * Message id that the Handler reacts to; CardInfoRequestEvents posts the same value (80), so
     * each TSM success ends up in the case below.
     */
    private final int messageCode = 80;
    /**
     * API id sent to the TSM service by requestTsmBinding to fetch the binding relation.
     */
    private final String bindCode = "100124";//申请绑定指令
    private final String unbindCode = "100117";

    /**
     * Set only by sendTsmRequest; the Handler re-enters initCard only when this and cardFragment
     * are non-null.
     */
    Context context;
    CardFragment cardFragment;
    Device currentDevice;

    private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

    /**
     * True once a TSM binding reply has been handled; initCard then decides on bindingEnabled
     * instead of sending another request.
     */
    boolean requested = false;

    /**
     * Result of the binding check, also set true by a successful APDU binding; read only when
     * requested is true.
     */
    boolean bindingEnabled = false;

    /**
     * Raw "bindingRelation" value from the TSM response ("0" not bound, "1" bound per the response
     * comment); empty until a reply arrives.
     */
    String bindingRelation = "";

    /**
     * Bound to the main looper so the UI work in initCard runs on the UI thread even though the
     * HTTP callback posts it.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case messageCode://请求绑定信息
                    requested = true;
                    // Anything other than "0" counts as bound, so an empty value (optString
                    // returns "" when the key is missing) also gives bindingEnabled == true.
                    bindingEnabled = bindingRelation.equals("0") ? false : true;
                    // The bind flag is persisted only for a non-blank value, so a missing field
                    // never overwrites the stored flag.
                    if (!StringUtil.isBlank(bindingRelation)) {
                        currentDevice.setBindFlag(bindingRelation);
                        DeviceDao.getInstance().save(currentDevice);
                    }
                    // Second pass of initCard: with requested now true it either finishes or shows
                    // the binding prompt.
                    if (context != null && cardFragment != null) {
                        initCard(cardFragment, context);
                    }
                    break;
            }
        }
    };

    private CardInitInfoManager() {
    }

    /**
     * Holder idiom: INSTANCE is built when this class is first loaded, which happens on the first
     * getInstance call.
     */
    private static class InstanceHolder {
        public final static CardInitInfoManager INSTANCE = new CardInitInfoManager();
    }

    public static CardInitInfoManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Called once the device is ready: SIM identity present, or binding confirmed by TSM or by the
     * APDU command.
     */
    public interface InitCallBack {
        void onInitFinished();
    }

    InitCallBack initCallBack;

    public final void setInitCallBack(InitCallBack initCallBack) {
        this.initCallBack = initCallBack;
    }

    /**
     * Clears only the two flags; bindingRelation keeps its last value until the next reply or
     * searchLink.
     */
    public final void reset() {
        requested = false;
        bindingEnabled = false;
    }

    /**
     * Only shows the current connection status; it does not start reading card data, unlike
     * initCard.
     */
    public final void attach(CardFragment cardFragment, Context context) {
        this.cardFragment = cardFragment;
        checkDeviceState(cardFragment, context);
    }

    /**
     * 检查设备状态
     *
     * @return 错误处理完毕返回true
     */
    private boolean checkDeviceState(final CardFragment cardFragment, final Context context) {
        // Returns true when the current state means initCard must stop; several branches show a
        // message but return false so the flow goes on.
        boolean stop = false;
        DeviceManger manager = DeviceManger.getInstance();
        // When isSupported is true, only the connecting state stops the flow; any other state
        // falls through to initCard's device handling.
        if (LinkWatchManager.getInstance().isSupported(context)) {
            if (manager.getConnectState() == DeviceManger.DeviceConnectState.STATE_CONNECTING) {
                showStatus(R.string.link_connecting, 0);
                ToastUtil.showToast(context, R.string.link_connecting);
                stop = true;
            } else if (manager.getConnectState() == DeviceManger.DeviceConnectState.STATE_CONNECTED) {
            }
        } else if (Build.VERSION.SDK_INT < 18) {//1.版本低于4.3进行提示
            // Bluetooth LE needs API level 18, so older systems stop here.
            showStatus(R.string.error_not_support_blue_tooth, 0);
            stop = true;
        } else {//其它状态判断searching连接,匹配等等
            // No return here: the reconnect message is shown, and the later branches may still
            // replace it.
            if (manager.getConnectState() == DeviceManger.DeviceConnectState.STATE_NONE) {
                showStatus(R.string.card_info_reconnect, R.string.card_info_reconnect_action);
            }
            if (manager.getConnectState() == DeviceManger.DeviceConnectState.STATE_SEARCH) {
                showStatus(R.string.do_searching, 0);
                // Clears the fragment's loading flag so a later initCard pass can start a search
                // or enable request again.
                cardFragment.loading = false;
                stop = true;
            } else if (manager.getConnectState() == DeviceManger.DeviceConnectState.STATE_SEARCH_DONE) {
                LinkWatchManager linkManager = LinkWatchManager.getInstance();
                // A finished search that listed devices: the user is offered the device list, and
                // the state is reset to STATE_NONE so the next pass does not open the list again.
                if (linkManager.getSearchStatus() == LinkWatchManager.SEARCH_LIST_STATUS.HAS_OTHER_SET || linkManager.getSearchStatus() == LinkWatchManager.SEARCH_LIST_STATUS.HAS_USABLE_SET) {
                    showStatus(R.string.card_info_reconnect, R.string.card_info_reconnect_action);
                    // Needs a HomeActivity context; the picker opens only when the activity is
                    // resumed and the fragment is not loading.
                    if (isHomeActivityInState(context)) {
                        if (((HomeActivity) context).resumed && cardFragment != null && !cardFragment.loading) {
                            linkManager.openDeviceSelect((FragmentActivity) context);
                        }
                    }
                    DeviceManger.getInstance().setConnectState(DeviceManger.DeviceConnectState.STATE_NONE);
                    stop = true;
                } else if (linkManager.getSearchStatus() == LinkWatchManager.SEARCH_LIST_STATUS.NO_USABLE_SET) {
                    showStatus(R.string.error_no_devices, R.string.error_searching_again);
                }
            } else if (manager.getConnectState() == DeviceManger.DeviceConnectState.STATE_CONNECTING) {
                showStatus(R.string.link_connecting, 0);
                stop = true;
            } else if (LinkStatusManager.getInstance().getStatus() == LINK_STATUS.DISCONNECT || LinkStatusManager.getInstance().getStatus() == LINK_STATUS.NO_CONNECT) {
                // Skips the disconnect message while a reconnect is already under way, so the
                // status is not overwritten.
                if (!LinkWatchManager.getInstance().isReconnecting()) {
                    showStatus(R.string.error_link_disconnect, R.string.error_searching_again);
                }
            }
        }
        return stop;
    }

    private void showStatus(int content, int extra) {
        if (cardFragment != null) {
            cardFragment.showMessage(content, extra);
        }
    }

    private void notifyFragment() {
        if (cardFragment != null) {
            cardFragment.showEmptyState();
        }
    }

    /**
     * The context must be a HomeActivity, or the cast throws ClassCastException.
     */
    private static boolean isHomeActivityInState(Context context) {
        return ((HomeActivity) context).onKeyboardHide() == 2;
    }


    /**
     * 初始化含有带绑定信息，绑定安全模块等
     */
    public final void initCard(final CardFragment cardFragment, final Context context) {
        this.cardFragment = cardFragment;
        if (cardFragment != null) {
            // Disabled while initialisation runs; only the Bluetooth-enable branch below turns it
            // back on.
            cardFragment.enabled = false;
        }
        if (checkDeviceState(cardFragment, context)) {
            return;
        }

        // Supported devices go through identity and binding checks; other cases either report an
        // old system or search for a device.
        if (LinkWatchManager.getInstance().isSupported(context)) {//Fenvetix Link
            currentDevice = DeviceManger.getInstance().getDevice();
            if (currentDevice != null) {
                // Devices of this organisation skip all reads and show the empty state instead.
                if ("ChinaMobile_JXNC".equals(currentDevice.getOrganization())) {
                    notifyFragment();
                } else {
                    showStatus(R.string.card_requesting_info, 0);
                    // The fourth character of the version picks the SIM path; for "V1.1.0"
                    // substring(3, 4) is "1". The version must be at least four characters long
                    // for substring to succeed.
                    if (StringUtil.isValid(currentDevice.getDeviceVersion()) && currentDevice.getDeviceVersion().substring(3, 4).equals("1")) {
                        // With an IMSI already known, initialisation is finished and no TSM check
                        // is done on this path.
                        if (StringUtil.isValid(currentDevice.getImsi())) {
                            if (initCallBack != null) initCallBack.onInitFinished();
                        } else {
                            showStatus(R.string.card_requesting_info, 0);
                            TraveRelyManger.getInstance().readSimInfo(new ExecutingHandler() {
                                @Override
                                public void onSuccess(Device device, Object data) {
                                    super.onSuccess(device, data);
                                    // A name stored under the IMSI as key triggers an automatic
                                    // login; with no stored name, login is skipped.
                                    String name = LklPreferences.getInstance().getStringWithDefault(device.getImsi(), "");
                                    if (StringUtil.isValid(name)) {
                                        TraveRelyManger.getInstance().login("", name, TRLoginType.TR_LOGIN_AUTO, null);
                                    }
                                    // Copies the read IMSI into currentDevice so the re-entered
                                    // initCard takes the finished branch instead of reading again.
                                    currentDevice.setImsi(device.getImsi());
                                    initCard(cardFragment, context);
                                }

                                @Override
                                public void onError(Exception exception) {
                                    // The IMSI stays unset, so a later initCard pass retries the
                                    // read.
                                    super.onError(exception);
                                    showStatus(R.string.card_retry, R.string.error_searching_again);
                                    ToastUtil.showToast(context, R.string.query_sim_name_error);
                                    StatisticManager.getInstance().traceEvent("CardLife_ReadCard_Failed");
                                }
                            });
                        }
                    } else {
                        // The SEID is needed for the TSM request; without it the card name is
                        // queried first and stored as the SEID.
                        if (StringUtil.isValid(currentDevice.getSeid())) {//如果有SEID就请求绑定信息
                            if (requested) {//绑定信息返回
                                if (bindingEnabled) {
                                    if (initCallBack != null) initCallBack.onInitFinished();
                                } else {
                                    // Not bound: the confirm dialog appears only when
                                    // isHomeActivityInState holds; otherwise just the message is
                                    // shown.
                                    showStatus(R.string.card_info_need_binding, 0);
                                    if (isHomeActivityInState(context)) {
                                        showConfirmDialog(context);
                                    }
                                }
                            } else {//请求绑定信息中
                                // Refreshes the device before reading its SEID, because the
                                // request below uses the manager's current device.
                                currentDevice = DeviceManger.getInstance().getDevice();
                                showStatus(R.string.card_requesting_info_tsm, 0);
                                requestTsmBinding(context, currentDevice.getSeid());
                            }
                        } else {//获取卡片的定位信息
                            showStatus(R.string.card_requesting_info, 0);
                            DeviceManger.getInstance().queryDeviceName(new ExecutingHandler() {
                                @Override
                                public void onSuccess(Device device, Object data) {
                                    super.onSuccess(device, data);
                                    // The query result is stored as the SEID and saved, so the
                                    // next pass goes to the TSM request.
                                    String cardNo = (String) data;
                                    currentDevice.setSeid(cardNo);
                                    currentDevice.save();
                                    initCard(cardFragment, context);
                                }

                                @Override
                                public void onError(Exception exception) {
                                    super.onError(exception);
                                    showStatus(R.string.card_retry, R.string.error_searching_again);
                                    ToastUtil.showToast(context, R.string.query_card_name_error);
                                    StatisticManager.getInstance().traceEvent("CardLife_ReadCard_Failed");
                                }
                            });
                        }
                    }
                }
            }
        } else if (Build.VERSION.SDK_INT < 18) {//1.版本低于4.3进行提示
            // Shown both in the card status and as a toast, because the flow cannot go on.
            showStatus(R.string.error_not_support_blue_tooth, 0);
            ToastUtil.showToast(context, R.string.error_not_support_blue_tooth);
        } else {//2.手机没打开蓝牙,先开启蓝牙
            // cardFragment must be non-null here. Nothing happens while it is loading; otherwise
            // Bluetooth state decides between searching and asking the user to enable it.
            if (bluetoothAdapter.isEnabled() && !cardFragment.loading) {
                showStatus(R.string.do_searching, 0);
                searchLink(context);
            } else if (!bluetoothAdapter.isEnabled() && !cardFragment.loading) {
                cardFragment.enabled = true;
                // The enable request uses request code 201, which the calling activity receives in
                // onActivityResult; the fragment is re-enabled so the user can retry.
                showStatus(R.string.card_info_reconnect, R.string.card_info_reconnect_action);
                ((Activity) context).startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 201);
            }
        }
    }

    private void searchLink(final Context context) {
        // A new search may reach another device, so the binding state from the previous device is
        // cleared and asked for again.
        requested = false;
        bindingEnabled = false;
        bindingRelation = "";
        LinkWatchManager linkWatchManager = LinkWatchManager.getInstance();
        linkWatchManager.setListener(new LinkWatchManager.LinkWatchListener() {
            @Override
            public void onSearchStatusChanged(LinkWatchManager.SEARCH_LIST_STATUS search_list_status) {
                // Devices found but none connected: reconnect is shown and the state reset so
                // checkDeviceState does not stop on a stale search result.
                if (search_list_status == LinkWatchManager.SEARCH_LIST_STATUS.HAS_OTHER_SET || search_list_status == LinkWatchManager.SEARCH_LIST_STATUS.HAS_USABLE_SET) {
                    showStatus(R.string.card_info_reconnect, R.string.card_info_reconnect_action);
                    DeviceManger.getInstance().setConnectState(DeviceManger.DeviceConnectState.STATE_NONE);
                } else if (search_list_status == LinkWatchManager.SEARCH_LIST_STATUS.NO_USABLE_SET) {
                    ToastUtil.showToast(context, R.string.toast_no_usable_device);
                    showStatus(R.string.error_no_usable_device, R.string.error_searching_again);
                }

                // Runs after the search-list branch, so a connecting link status replaces the
                // message set above.
                if (LinkStatusManager.getInstance().getStatus() == LINK_STATUS.CONNECTING) {
                    showStatus(R.string.link_connecting, 0);
                } else if (LinkStatusManager.getInstance().getStatus() == LINK_STATUS.CONNECTED) {

                }
            }

            @Override
            public void onDeviceFound(BluetoothDevice bluetoothDevice) {

            }

            @Override
            public void onFailed() {
                showStatus(R.string.link_search_timeout, R.string.error_searching_again);
            }
        });
        // Starts the search and connect; progress comes back only through the listener set above.
        linkWatchManager.connectWatch(context);

    }


    private void requestTsmBinding(Context context, String seid) {
        // Answered in CardInfoRequestEvents, which stores bindingRelation and posts messageCode to
        // the Handler.
        sendTsmRequest(context, bindCode, seid);
    }

    private void showConfirmDialog(final Context context) {
        AlertDialog dialog = new AlertDialog();
        User user = ApplicationEx.getInstance().getUserInfo();
        // Name shown in the prompt falls back from alias to customer name to mobile number, taking
        // the first non-blank one.
        String celphones = user.getUserAlias();
        if (StringUtil.isBlank(celphones)) {
            celphones = user.getCustomerName();
            if (StringUtil.isBlank(celphones)) {
                celphones = user.getMobile();
            }
        }
        dialog.setTopMessage(context.getResources().getString(R.string.confirm_dialog_title));
        dialog.setMiddleMessage(String.format(context.getResources().getString(R.string.confirm_dialog_message), celphones));
        dialog.setButtons(new String[]{context.getResources().getString(R.string.confirm_dialog_button_no),
                context.getResources().getString(R.string.confirm_dialog_button_yes)});
        dialog.setDelegate(new AlertDialog.AlertDialogDelegate() {
            @Override
            public void onButtonClick(AlertDialog alertDialog, View o, int buttonIndex) {
                super.onButtonClick(alertDialog, o, buttonIndex);
                // Button 0 is "no" and leaves the device unbound; button 1 is "yes" and sends the
                // binding APDU command.
                switch (buttonIndex) {
                    case 0:
                        showStatus(R.string.card_apply_binding_failure, R.string.error_searching_again);
                        alertDialog.dismiss();
                        break;
                    case 1:
                        alertDialog.dismiss();
                        // Sends the value of unbindCode as the APDU request id; on success the
                        // device is marked bound.
                        sendApduCommand(context, unbindCode);
                        break;
                }
            }
        });
        dialog.showDialog(((FragmentActivity) context).getSupportFragmentManager());
    }


    private void sendTsmRequest(Context context, String api_id, String seid) {
        this.context = context;
        // The serial number is sent only for supported devices; otherwise an empty string goes to
        // TSM.
        String sn = LinkWatchManager.getInstance().isSupported(context) ? DeviceManger.getInstance().getDevice().getSn() : "";
        // Keeps a reference to this manager so the reply can update its fields and Handler.
        TSMApi.request(context, api_id, seid, sn, ApplicationEx.getInstance().getUserInfo().getUserId(),
                new CardInfoRequestEvents(this)
        ).execute();
    }

    private void sendApduCommand(final Context context, String apuId) {
        // A blank id sends nothing and leaves the current status unchanged.
        if (!StringUtil.isBlank(apuId)) {
            APDUExecutor ex = new APDUExecutor();
            String userId = ApplicationEx.getInstance().getUserInfo().getUserId();
            ex.setRequestParams(apuId, "D1560001420001600000000100000000", userId);
            ex.execute(new APDUExecutorHandler() {

                @Override
                public void onStart(APDUExecutor apduExecutor) {

                }

                @Override
                public void onProgress(APDUExecutor apduExecutor, int i) {

                }

                @Override
                public void onFinish(APDUExecutor apduExecutor) {

                }

                @Override
                public void onFailure(Exception e) {
                    showStatus(R.string.card_apply_binding_failure, R.string.error_searching_again);
                    // Clearing requested makes the next initCard pass ask TSM again instead of
                    // showing the prompt.
                    requested = false;
                }

                @Override
                public void onSuccess(APDUExecutor executor) {
                    // Marks the device bound in memory and in DeviceDao with flag "1", then
                    // reports initialisation finished without another TSM round trip.
                    bindingEnabled = true;
                    currentDevice.setBindFlag("1");
                    DeviceDao.getInstance().save(currentDevice);
                    if (initCallBack != null) initCallBack.onInitFinished();
                    ToastUtil.showToast(context, R.string.card_apply_binding_success);
                }
            });
        }
    }

    /**
     * Static nested class that reaches the outer state only through the manager reference.
     */
    static class CardInfoRequestEvents extends IHttpRequestEvents {

        final CardInitInfoManager manager;

        /**
         * Same value as messageCode, so the Handler's case 80 handles the reply.
         */
        private int messageWhat = 80;

        public CardInfoRequestEvents(CardInitInfoManager manager) {
            super();
            this.manager = manager;
        }


        @Override
        public void onSuccess(HttpRequest request) {
            super.onSuccess(request);
            // Assumes the response handler returns a JSONObject; the cast fails for any other
            // result type.
            JSONObject response = (JSONObject) request.getResponseHandler().getResultData();
            if (messageWhat == 80) {//绑定请求信息
                // Written before the message is posted, so the Handler reads the new value on the
                // main thread.
                manager.bindingRelation = response.optString("bindingRelation");//0未绑定，1已绑定
            }
            manager.handler.sendEmptyMessage(messageWhat);
        }


        @Override
        public void onFailure(HttpRequest request, BaseException exception) {
            super.onFailure(request, exception);
            // No message is posted on failure, so requested stays false and the next initCard pass
            // sends the request again.
            manager.showStatus(R.string.card_requesting_info_failed, R.string.error_searching_again);
        }
    }
}
