/*
 * Builds the home screen's settings page: a header with the signed-in user's photo, display name
 * and mobile number, above a list of menu rows. The fragment itself is the single click listener
 * for every row. Each click first passes a repeat-click filter, then launches a named business
 * page, clears the cache folders, checks for an upgrade, switches the home activity to the user
 * page, or opens the logout dialog. The header and the upgrade tip are filled from the shared
 * ApplicationEx instance once, when the view is created. Two extra rows, for resetting the device
 * bind flag and uploading a saved log, are wired only when DebugConfig is enabled.
 */
package com.fenvetix.triplink.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvetix.library.DebugConfig;
import com.fenvetix.library.util.AppUtil;
import com.fenvetix.library.util.FileUtil;
import com.fenvetix.library.util.LogUtil;
import com.fenvetix.library.util.StringUtil;
import com.fenvetix.library.util.ToastUtil;
import com.fenvetix.platform.activity.common.UserPhotoManager;
import com.fenvetix.platform.bean.Device;
import com.fenvetix.platform.bean.User;
import com.fenvetix.platform.common.AppUpgradeController;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.common.LoginUtil;
import com.fenvetix.platform.dao.DeviceDao;
import com.fenvetix.platform.device.DeviceManger;
import com.fenvetix.platform.device.lvxin.TraveRelyBusinessService;
import com.fenvetix.platform.device.lvxin.TraveRelyManger;
import com.fenvetix.platform.http.CommonRequestParams;
import com.fenvetix.platform.launcher.BusinessLauncher;
import com.fenvetix.platform.statistic.StatisticManager;
import com.fenvetix.triplink.R;
import com.fenvetix.ui.component.CircleImageView;
import com.fenvetix.ui.component.LabelItemView;
import com.fenvetix.ui.dialog.AlertDialog;
import com.zalrilix.sdk.glms.SDK.CallBack;

public class SettingFragment extends Fragment implements View.OnClickListener {

    private RelativeLayout headerLayout;
    private CircleImageView avatarView;
    private TextView nameText;
    private TextView accountText;
    private LabelItemView passwordItem;
    private LabelItemView loginDeviceItem;
    private LabelItemView cacheItem;
    private LabelItemView userGuideItem;
    private LabelItemView feedbackItem;
    private LabelItemView upgradeItem;
    private LabelItemView aboutItem;
    private TextView logoutButton;

    /**
     * Host activity, cast in onCreateView; the fragment must be attached to a HomeActivity or that
     * cast throws.
     */
    private HomeActivity homeActivity;
    private User user;

    /**
     * Shared by isRepeatClick: the time of the last click seen and the id of the view it hit. Both
     * start at zero, so the first click always passes the filter.
     */
    private long lastClickTime = 0;
    private long lastClickViewId = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        super.onCreateView(inflater, container, bundle);
        // The host is cached here because click handling later calls HomeActivity members such as
        // navDepth and switchPage.
        this.homeActivity = (HomeActivity) getActivity();
        ViewGroup viewGroupLayout = (ViewGroup) inflater.inflate(
                R.layout.home_fragment_setting, null);

        this.headerLayout = (RelativeLayout) viewGroupLayout.findViewById(R.id.userfragment_header_layout);
        this.avatarView = (CircleImageView) viewGroupLayout.findViewById(R.id.userfragment_header_photo);
        this.nameText = (TextView) viewGroupLayout.findViewById(R.id.userfragment_header_name);
        this.accountText = (TextView) viewGroupLayout.findViewById(R.id.userfragment_header_account);
        this.passwordItem = (LabelItemView) viewGroupLayout.findViewById(R.id.userfragment_pwd_menu);
        this.loginDeviceItem = (LabelItemView) viewGroupLayout.findViewById(R.id.userfragment_loginDevice_menu);
        this.cacheItem = (LabelItemView) viewGroupLayout.findViewById(R.id.userfragment_clear_menu);
        this.userGuideItem = (LabelItemView) viewGroupLayout.findViewById(R.id.userfragment_userguide_menu);
        this.feedbackItem = (LabelItemView) viewGroupLayout.findViewById(R.id.userfragment_feedback_menu);
        this.upgradeItem = (LabelItemView) viewGroupLayout.findViewById(R.id.userfragment_upgrade_menu);
        this.aboutItem = (LabelItemView) viewGroupLayout.findViewById(R.id.userfragment_about_menu);
        this.logoutButton = (TextView) viewGroupLayout.findViewById(R.id.userfragment_exit_menu);
        // Outside debug builds these two buttons get no listener, so their cases in onClick are
        // reached only when DebugConfig is enabled.
        if (DebugConfig.enabled) {
            viewGroupLayout.findViewById(R.id.voicebtn).setVisibility(View.VISIBLE);
            viewGroupLayout.findViewById(R.id.voicebtn).setOnClickListener(this);
            viewGroupLayout.findViewById(R.id.logbtn).setVisibility(View.VISIBLE);
            viewGroupLayout.findViewById(R.id.logbtn).setOnClickListener(this);
        }
        headerLayout.setOnClickListener(this);
        passwordItem.setOnClickListener(this);
        loginDeviceItem.setOnClickListener(this);
        cacheItem.setOnClickListener(this);
        userGuideItem.setOnClickListener(this);
        feedbackItem.setOnClickListener(this);
        upgradeItem.setOnClickListener(this);
        aboutItem.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        // Header data and the upgrade tip are read only here, so later profile or version changes
        // show only after the view is created again.
        this.refreshUserInfo();
        this.checkUpgrade();
        return viewGroupLayout;
    }

    private void checkUpgrade() {
        // Compares the version code ApplicationEx reports as newest with the installed one, which
        // AppUtil returns as a string.
        final int localVersion = ApplicationEx.getInstance().getNewVersionCode();
        String strVersion = AppUtil.getVersionCode(getActivity());
        // An invalid version string ends the check quietly, leaving the tip hidden.
        if (!StringUtil.isValid(strVersion)) return;
        try {
            // A non-numeric string throws here and is swallowed by the catch, again leaving the
            // tip untouched.
            int version = Integer.parseInt(strVersion);
            // Example: newest 12 and installed "11" shows the tip; installed "12" leaves it alone.
            // The tip is only ever turned on here, never hidden.
            if (localVersion > version)
                this.upgradeItem.setTipVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.getMessage();
            LogUtil.logEmpty();
        }

    }

    private void refreshUserInfo() {
        // The user is read from ApplicationEx and kept in the field; its mobile number keys the
        // photo lookup and fills the account line.
        this.user = ApplicationEx.getInstance().getUserInfo();

        String mobile = this.user.getMobile();
        // 设置头像
        UserPhotoManager.getInstance().displayPhoto(this.homeActivity,
                mobile, this.avatarView);

        // Display name precedence: alias first, then the customer name unless it is just the
        // mobile number, else a fixed string resource. Example: empty alias and customer name
        // equal to the mobile gives the resource text.
        if (StringUtil.isValid(user.getUserAlias()))
            this.nameText.setText(this.user.getUserAlias());
        else if (StringUtil.isValid(user.getCustomerName()) && !mobile.equals(user.getCustomerName()))
            this.nameText.setText(this.user.getCustomerName());
        else
            this.nameText.setText(R.string.cdzt_user_mobile);

        this.accountText.setText(mobile);
    }

    @Override
    public void onClick(View v) {
        // Filtered clicks do nothing at all, so a fast double tap cannot launch a page twice.
        if (isRepeatClick(v))
            return;
        // Only the about case passes this intent on; the other launches go by name alone, so the
        // SINGLE_TOP flag affects only that page.
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        switch (v.getId()) {
            case R.id.userfragment_header_layout: {
                // navDepth is raised before switching so the home activity counts one more level
                // for the user page it is about to show.
                homeActivity.navDepth = homeActivity.navDepth + 1;
                Bundle bundle = new Bundle();
                this.homeActivity.switchPage(8, getString(R.string.avatar_title),
                        UserFragment.class.getName(), bundle);
            }
            break;
            case R.id.userfragment_pwd_menu:
                // Several rows open pages through BusinessLauncher using a string key; each key
                // must match one the launcher knows.
                BusinessLauncher.getInstance().launch("pswManager");
                break;
            case R.id.userfragment_loginDevice_menu:
                BusinessLauncher.getInstance().launch("loginDevice");
                break;
            case R.id.userfragment_clear_menu:
                // The app's caches live in its cache directories: the HTTP response cache, the
                // cache files FileUtil writes and Picasso's downloaded card and ad images.
                FileUtil.deleteRecursively(homeActivity.getCacheDir());
                FileUtil.deleteRecursively(homeActivity.getExternalCacheDir());
                ToastUtil.showToast(homeActivity, "缓存已清除");
                break;
            case R.id.userfragment_userguide_menu:
                BusinessLauncher.getInstance().launch("userguide");
                break;
            case R.id.userfragment_feedback_menu:
                BusinessLauncher.getInstance().launch("feedback");
                break;
            case R.id.userfragment_upgrade_menu:
                new AppUpgradeController(this.homeActivity).checkUpgrade(true);
                break;
            case R.id.userfragment_about_menu:
                // The about page receives the app version name and the bundle version as extras
                // under the keys "version" and "bundleVersion".
                intent.putExtra("version", AppUtil.getVersionName(homeActivity));
                intent.putExtra("bundleVersion", CommonRequestParams.getBundleVersion());
                BusinessLauncher.getInstance().launch("about", intent);
                break;
            case R.id.userfragment_exit_menu:
                this.showLogoutDialog();
                break;
            case R.id.voicebtn:
                // The toast does not end this branch; whenever DeviceManger has a device object,
                // its bind flag is still reset.
                if (!DeviceManger.getInstance().isDeviceReady()) {
                    ToastUtil.showToast(homeActivity, "请先连接手环");
                }
                Device device = DeviceManger.getInstance().getDevice();
                if (device != null) {
                    // The bind flag is set to "0" and the device is written back through DeviceDao
                    // so the change is stored, not just held in memory.
                    device.setBindFlag("0");
                    DeviceDao.getInstance().save(device);
                }
                break;
            case R.id.logbtn:
                String value = TraveRelyManger.getInstance().getSavedValue();
                // A blank saved value skips the upload entirely, with no toast.
                if (!StringUtil.isBlank(value)) {
                    TraveRelyBusinessService.getInstance().uploadLog(value, new CallBack() {
                        @Override
                        public void onFailure(String resultCode) {
                            // Both callbacks post the toast to the UI thread, so it appears there
                            // whichever thread delivers the result.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToast(getActivity(), "上传失败");
                                }
                            });
                        }

                        @Override
                        public void onSuccess(String result) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToast(getActivity(), "上传成功");
                                }
                            });
                        }
                    });
                }
                break;
        }
    }

    /**
     * Static, so every SettingFragment instance uses the same 800 ms window.
     */
    private static long clickIntervalMs = 800;

    /**
     * A click counts as a repeat only if it hits the same view id within 800 ms of the previous
     * click. A repeat still moves lastClickTime forward, so steady tapping stays blocked. Example
     * on one row: taps at 0, 500, 1200 and 2100 ms are accepted, blocked, blocked (700 ms gap) and
     * accepted (900 ms gap). A click on a different row is always accepted.
     */
    private boolean isRepeatClick(View v) {
        boolean flag = false;
        if (System.currentTimeMillis() - lastClickTime < clickIntervalMs
                && lastClickViewId == v.getId()) {
            lastClickTime = System.currentTimeMillis();
            flag = true;
        } else {
            lastClickTime = System.currentTimeMillis();
            lastClickViewId = v.getId();
        }
        return flag;
    }

    /**
     * Shows a two-button confirmation on the activity's support fragment manager; only the second
     * button logs the user out.
     */
    private void showLogoutDialog() {
        AlertDialog fragment = new AlertDialog();
        fragment.setMiddleMessage(getString(R.string.home_dialog_logout_message));
        fragment.setButtons(new String[]{getString(R.string.btn_cancel),
                getString(R.string.user_exit)});
        fragment.setDelegate(new AlertDialog.AlertDialogDelegate() {
            @Override
            public final void onButtonClick(AlertDialog alertDialog,
                                            View parentView, int position) {
                super.onButtonClick(alertDialog, parentView, position);

                // Positions follow the order of the buttons array: 0 is cancel, 1 is exit.
                switch (position) {
                    case 0:
                        alertDialog.dismiss();
                        break;
                    case 1:
                        alertDialog.dismiss();
                        // The dialog is dismissed before LoginUtil.logoutWithRequest runs.
                        LoginUtil.logoutWithRequest(getActivity());
                        break;
                }

            }
        });
        fragment.showDialog(getActivity().getSupportFragmentManager());
    }


    @Override
    public void onResume() {
        super.onResume();
        // Each resume records a page view under the fixed name "SettingFragment".
        StatisticManager.getInstance().traceFragment("SettingFragment");
    }
}
