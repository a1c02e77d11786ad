/*
 * Lets the signed-in user set a gesture pattern by drawing it twice. The first accepted drawing is
 * kept in firstPattern and the next drawing is compared with it. On a match, the cells become a
 * row-column digit string that is hashed into the user's gesture password; the user is saved and
 * the screen finishes with result -1. A mismatch drops the kept drawing so the user starts over.
 * The intent action "com.set.gesture.guide" selects guide mode, which swaps the back item for a
 * skip action and ignores the back key.
 */
package com.fenvetix.platform.activity.login;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenvetix.library.encryption.Digest;
import com.fenvetix.library.util.ToastUtil;
import com.fenvetix.platform.R;
import com.fenvetix.platform.activity.BaseActionBarActivity;
import com.fenvetix.platform.bean.User;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.common.LklPreferences;
import com.fenvetix.platform.common.ScreenAdapter;
import com.fenvetix.ui.component.NavigationBar;
import com.fenvetix.ui.module.lockpattern.LockPatternView;

import java.util.ArrayList;
import java.util.List;

public class SetGestureLockActivity extends BaseActionBarActivity implements LockPatternView.OnPatternListener {

    /**
     * Stays empty unless the intent carried an action.
     */
    String action = "";

    /**
     * Empty while the screen waits for the first drawing; filled once a drawing is accepted.
     */
    private List<LockPatternView.Cell> firstPattern = new ArrayList<>();

    private NavigationBar gestureNavigationBar;

    private TextView promptText;
    private LockPatternView lockPatternView;

    @Override
    protected final void initPage(Bundle bundle) {
        setContentView(R.layout.plat_activity_register_lockpattern);
        this.action = getIntent().getAction();
        if (this.action == null) {
            this.action = "";
        }
        initViews();
        ScreenAdapter.adjustLockPatternHeight(this, this.lockPatternView);
    }

    private void initViews() {
        this.navigationBar.setVisibility(View.GONE);
        this.gestureNavigationBar = (NavigationBar) findViewById(R.id.id_gesture_navigation_bar);
        this.gestureNavigationBar.setTitleRes(R.string.plat_set_gesture_password);
        if (this.action.equals("com.set.gesture.guide")) {
            this.gestureNavigationBar.setBackVisibility(8);
            this.gestureNavigationBar.setActionVisibility(0);
        } else {
            this.gestureNavigationBar.setBackVisibility(0);
            this.gestureNavigationBar.setActionVisibility(8);
        }
        this.gestureNavigationBar.setOnNavBarClickListener(new SetGestureLockActivity$NavBarClickListener(this));
        this.promptText = (TextView) findViewById(R.id.lock_pattern_top_prompt_text);
        this.lockPatternView = (LockPatternView) findViewById(R.id.lock_pattern_view);
        this.lockPatternView.setOnPatternListener(this);
    }

    @Override
    public void onBackPressed() {
        // In guide mode the back key does nothing, so the screen closes only after a finished
        // setup or through the skip action.
        if (!this.action.equals("com.set.gesture.guide")) {
            finish();
        }
    }

    @Override
    public final void onPatternDetected(List<LockPatternView.Cell> list) {
        if (list != null) {
            if (this.firstPattern.size() <= 0) {
                // A drawing of one to three cells is rejected and the screen keeps waiting for a
                // first drawing; four or more cells are kept as that drawing.
                if (list.size() <= 0 || list.size() >= 4) {
                    this.promptText.setText(R.string.plat_reset_gesture_password_prompt);
                    this.promptText.setTextColor(-1);
                    this.firstPattern.clear();
                    this.firstPattern.addAll(list);
                    this.lockPatternView.clearPattern();
                } else {
                    this.promptText.setText(R.string.plat_set_gesture_password_error);
                    this.promptText.setTextColor(Color.parseColor("#ff3e3e"));
                    this.lockPatternView.clearPattern();
                }
            } else if (this.firstPattern.equals(list)) {
                this.promptText.setText(R.string.plat_set_success);
                this.promptText.setTextColor(-1);
                ToastUtil.showToast(this, getString(R.string.plat_set_success), 0);
                StringBuilder sb = new StringBuilder();
                // Appends each cell's row and then its column, so cells (0,0), (1,1), (2,2), (2,1)
                // give "00112221", which is then hashed.
                for (int i = 0; i < this.firstPattern.size(); i++) {
                    LockPatternView.Cell cell = this.firstPattern.get(i);
                    sb.append(cell.getRow()).append(cell.getColumn());
                }
                // Clears any earlier skip flag for this mobile before the new gesture password is
                // saved.
                LklPreferences.getInstance().putBoolean("igonre_set_gesture" + ApplicationEx.getInstance().getUserInfo().getMobile(), false);
                User user = ApplicationEx.getInstance().getUserInfo();
                user.setGesturePwd(Digest.hash(sb.toString()));
                user.save();
                setResult(-1);
                finish();
                this.lockPatternView.clearPattern();
            } else {
                this.promptText.setText(R.string.plat_reset_gesture_password_error);
                this.promptText.setTextColor(Color.parseColor("#ff3e3e"));
                this.firstPattern.clear();
                this.lockPatternView.clearPattern();
            }
        }
    }
}
