/*
 * Unlocks the locally stored user with a drawn pattern. The pattern is turned into a row-column
 * digit string, hashed with Digest.hash and compared with the gesture digest loaded once from
 * UserDao. A match resets the failure counter kept in LklPreferences, saves the login info, puts
 * the user in the session and finishes with RESULT_OK. Each mismatch raises that counter, shows
 * the attempts left and, from five failures on, offers a dialog whose confirm clears the gesture
 * password and logs out locally. The left button offers the same through a dialog, while the right
 * button resets the counter and logs out locally without touching the gesture password.
 */
package com.fenvetix.platform.activity.login;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvetix.library.encryption.Digest;
import com.fenvetix.library.util.DimenUtil;
import com.fenvetix.library.util.StringUtil;
import com.fenvetix.platform.R;
import com.fenvetix.platform.activity.BaseActionBarActivity;
import com.fenvetix.platform.activity.common.UserPhotoManager;
import com.fenvetix.platform.bean.User;
import com.fenvetix.platform.common.AppDoubleBackExit;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.common.LklPreferences;
import com.fenvetix.platform.common.LoginUtil;
import com.fenvetix.platform.common.ScreenAdapter;
import com.fenvetix.platform.dao.UserDao;
import com.fenvetix.platform.statistic.StatisticManager;
import com.fenvetix.ui.dialog.AlertDialog;
import com.fenvetix.ui.module.lockpattern.LockPatternView;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势登录
 */
public class LoginGestureLockActivity extends BaseActionBarActivity implements LockPatternView.OnPatternListener {
    LockPatternView patternView;
    private TextView topPromptText;
    private TextView topText;

    private Button leftButton;
    private Button rightButton;

    /**
     * Reused on every attempt: the buffer is cut back to zero length before each pattern is
     * encoded.
     */
    private StringBuilder patternBuffer;
    /**
     * Holds a copy of the last wrong pattern, so it can be drawn in Wrong mode.
     */
    private List<LockPatternView.Cell> selectedCells;

    private User user;

    /**
     * Read once in initPage; a blank value means no pattern can ever match.
     */
    private String savedGestureDigest;

    @Override
    protected final boolean requiresLogin() {
        return false;
    }

    @Override
    protected final void initPage(Bundle savedInstanceState) {
        setContentView(R.layout.plat_activity_register_lockpattern);

        patternBuffer = new StringBuilder();
        selectedCells = new ArrayList<LockPatternView.Cell>();

        // A stored local user must exist, because its gesture digest is read straight away.
        user = UserDao.getInstance().getLocalUser();
        savedGestureDigest = user.getGesturePwd();
        initViews();

        ScreenAdapter.adjustLockPatternHeight(this, patternView);

        User currentUser = ApplicationEx.getInstance().getUserInfo();
        String phoneNumber = "";
        if (currentUser != null) {
            phoneNumber = currentUser.getMobile();
        }
        // The page event is logged with the session user's mobile number, or with an empty string
        // when no session user is set.
        StatisticManager.getInstance().logEvent(StatisticManager.pageTraceEvent, "Login-9", "", phoneNumber);
    }

    private void initViews() {
        navigationBar.setVisibility(View.GONE);
        findViewById(R.id.id_gesture_navigation_bar).setVisibility(View.GONE);
        ImageView userPhoto = (ImageView) findViewById(R.id.id_avatar_img);
        userPhoto.setVisibility(View.VISIBLE);
        UserPhotoManager.getInstance().displayPhoto(this, user.getMobile(), userPhoto);

        topText = (TextView) findViewById(R.id.lock_pattern_top_text);
        topPromptText = (TextView) findViewById(R.id.lock_pattern_top_prompt_text);

        String userPhoneNum;
        if (user != null && StringUtil.isValid(user.getMobile()) && user.getMobile().length() == 1) {
            userPhoneNum = user.getMobile().substring(0, 3) + "****" + user.getMobile().substring(7, 11);
            topText.setText(userPhoneNum);
        } else {
            topText.setText("");
        }
        // This unconditional assignment replaces whatever the branch above set, so the masked
        // number from StringUtil.maskMiddle is what gets shown.
        userPhoneNum = StringUtil.maskMiddle(user.getMobile());
        topText.setText(userPhoneNum);
        topText.setVisibility(View.VISIBLE);

        RelativeLayout bottomLayout = (RelativeLayout) findViewById(R.id.lock_pattern_bottom_layout);
        DimenUtil.EScreenDensity density = DimenUtil.getScreenDensity(LoginGestureLockActivity.this.context);
        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        // Bottom margin by screen density: 30dp for MDPI and HDPI, 40dp for XHDPI and 50dp for
        // XXHDPI. Any other density keeps the new params' zero margin.
        if (DimenUtil.EScreenDensity.MDPI == density || DimenUtil.EScreenDensity.HDPI == density) {
            bottomParams.setMargins(0, 0, 0, DimenUtil.dipToPx(LoginGestureLockActivity.this, 30.0f));
        } else if (DimenUtil.EScreenDensity.XHDPI == density) {
            bottomParams.setMargins(0, 0, 0, DimenUtil.dipToPx(LoginGestureLockActivity.this, 40.0f));
        } else if (DimenUtil.EScreenDensity.XXHDPI == density) {
            bottomParams.setMargins(0, 0, 0, DimenUtil.dipToPx(LoginGestureLockActivity.this, 50.0f));
        }

        bottomLayout.setLayoutParams(bottomParams);
        bottomLayout.setVisibility(View.VISIBLE);

        leftButton = (Button) findViewById(R.id.lock_pattern_bottom_left_btn);
        rightButton = (Button) findViewById(R.id.lock_pattern_bottom_right_btn);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        patternView = (LockPatternView) findViewById(R.id.lock_pattern_view);
        patternView.setOnPatternListener(this);
        topPromptText.setText("");
    }

    @Override
    public void onBackPressed() {
        AppDoubleBackExit.onBackPressed(this);
    }

    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);

        if (view.getId() == R.id.lock_pattern_bottom_left_btn) {
            AlertDialog dialog = new AlertDialog();
            dialog.setMiddleMessage(this.getString(R.string.plat_forget_gestrue_pwd_login_prompt));
            // Button index 0 is the re-login action, which clears the gesture and logs out; index
            // 1 cancels and only dismisses.
            dialog.setButtons(new String[]{this.getString(R.string.plat_aging_login), this.getString(R.string.button_cancel)});
            dialog.setDelegate(new AlertDialog.AlertDialogDelegate() {
                @Override
                public void onButtonClick(AlertDialog dialog, View view, int buttonIndex) {
                    super.onButtonClick(dialog, view, buttonIndex);
                    switch (buttonIndex) {
                        case 0:
                            dialog.dismiss();
                            clearGestureAndLogout();
                            break;
                        case 1:
                            dialog.dismiss();
                            break;
                    }
                }
            });
            dialog.showDialog(getSupportFragmentManager());

        } else if (view.getId() == R.id.lock_pattern_bottom_right_btn) {
            skipGestureLogin();
        }
    }

    @Override
    public final void onPatternDetected(List<LockPatternView.Cell> pattern) {
        if (pattern != null) {
            // Each cell adds its row and then its column. For example, cells (0,0), (1,1) and
            // (2,2) give "001122", and the hash of that string is compared with the stored digest.
            patternBuffer.setLength(0);
            for (int i = 0; i < pattern.size(); i++) {
                LockPatternView.Cell cell = pattern.get(i);
                patternBuffer.append(cell.getRow()).append(cell.getColumn());
            }
            if (StringUtil.isValid(savedGestureDigest) && savedGestureDigest.equals(Digest.hash(patternBuffer.toString()))) {

                patternView.clearPattern();

                // A success resets the failure counter, so the five-attempt limit applies to
                // consecutive misses.
                clearErrorCount();
                SaveUserLoginInfo.saveUserLoginInfo(user);
                ApplicationEx.getInstance().getSession().setUser(user);
                setResult(RESULT_OK);
                finish();
            } else {

                increaseErrorCount();
                topPromptText.setTextColor(Color.parseColor("#ff3e3e"));
                // Remaining attempts are 5 minus the count after this failure was added. For
                // example, the third miss shows 2.
                topPromptText.setText(String.format(getString(R.string.plat_gesture_pwd_what_error), 5 - getErrorCount()));

                // From the fifth miss on, a confirm dialog appears; only button 0 is handled, and
                // it clears the gesture and logs out.
                if (getErrorCount() >= 5) {
                    AlertDialog dialog = AlertDialog.createConfirm(this.getString(R.string.plat_paypwd_004),
                            this.getString(R.string.plat_gesture_input_five_error));
                    dialog.setDelegate(new AlertDialog.AlertDialogDelegate() {
                        @Override
                        public void onButtonClick(AlertDialog dialog, View view, int buttonIndex) {
                            super.onButtonClick(dialog, view, buttonIndex);
                            switch (buttonIndex) {
                                case 0:
                                    dialog.dismiss();
                                    clearGestureAndLogout();
                                    break;
                            }
                        }
                    });
                    dialog.showDialog(getSupportFragmentManager());
                }

                selectedCells.clear();
                selectedCells.addAll(pattern);
                patternView.setPattern(LockPatternView.DisplayMode.Wrong, selectedCells);
                // The wrong pattern stays on screen for 500 ms before it is cleared.
                patternView.postDelayed(new Runnable() {
                    public void run() {
                        patternView.clearPattern();
                    }
                }, 500);
            }
        }
    }

    /**
     * The counter is stored in preferences, not in a field, so it carries over to later instances
     * of this screen.
     */
    private static int getErrorCount() {
        return LklPreferences.getInstance().getInt("key_gesture_error_count");
    }

    private static void increaseErrorCount() {
        LklPreferences.getInstance().putInt("key_gesture_error_count", getErrorCount() + 1);
    }

    private static void clearErrorCount() {
        LklPreferences.getInstance().remove("key_gesture_error_count");
    }

    /**
     * Drops the gesture password of the current application user (or of the local user when none
     * is set), saves that, and logs out
     * locally. Clearing the counter first means the next gesture login starts from zero failures.
     */
    final void clearGestureAndLogout() {
        clearErrorCount();

        User currentUser = ApplicationEx.getInstance().getUserInfo();
        if (currentUser == null) {
            currentUser = user;
        }
        if (currentUser != null) {
            currentUser.setGesturePwd("");
            currentUser.save();
        }
        LoginUtil.logoutLocal();
        user = null;
    }

    /**
     * Unlike clearGestureAndLogout, the stored gesture password is left as it is; only the counter
     * is reset and the local session ended.
     */
    private void skipGestureLogin() {
        clearErrorCount();

        LoginUtil.logoutLocal();

        user = null;
    }
}
