/*
 * Runs a multi-page account flow for registering, resetting a forgotten password or authenticating
 * a device, in one layout that shows one input group at a time. Subclasses supply the flow type
 * and a showStep hook and register an OnListener through requestParent. They then receive
 * next-button clicks as onStepNext(currentPage) and code resends as onResendCode, call
 * showNextStep to advance, and read the entered values through the protected getters. currentPage
 * is the shared state: every page switch calls showStep and then updates it, and goBack turns it
 * into the previous page through Page.getStep. The getters read views found in initPage, so they
 * work only after it has run.
 */
package com.fenvetix.platform.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenvetix.library.util.RuleUtil;
import com.fenvetix.library.util.StringUtil;
import com.fenvetix.library.util.ToastUtil;
import com.fenvetix.platform.R;
import com.fenvetix.platform.activity.BaseActionBarActivity;
import com.fenvetix.platform.activity.protocal.EProtocalType;
import com.fenvetix.platform.activity.protocal.ProtocalActivity;
import com.fenvetix.platform.statistic.StatisticManager;
import com.fenvetix.ui.common.Dimension;
import com.fenvetix.ui.common.NextStepTextWatcherControl;
import com.fenvetix.ui.component.CountdownInputBoxView;
import com.fenvetix.ui.component.NavigationBar;

import java.util.HashMap;

public abstract class LoginModuleBaseActivity extends BaseActionBarActivity {

    /**
     * The page on screen; it is passed to onStepNext on each next click and decides where goBack
     * leads.
     */
    private Page currentPage = Page.StepInputMobile;

    private EditText idCardEdit;

    private CountdownInputBoxView verifyCodeView;

    private ResetPasswordView resetPasswordView;
    private Button nextButton;
    /**
     * Null until requestParent is called; onViewClick handles no click at all while it is null.
     */
    private OnListener listener;
    /**
     * Ten density-independent pixels converted to pixels for this screen in initViews.
     */
    private int spacing;
    private InputMobileNumView inputMobileView;

    /**
     * Read many times, during setup and on each back press or page change, so the same value is
     * needed throughout; it selects titles, hints, which fields gate the next button and whether
     * the flow starts on the SMS code page.
     */
    protected abstract Type getLoginType();

    /**
     * Called after the base class has switched the visible views, with Next when moving forward
     * and Previous when going back.
     */
    protected abstract void showStep(Page page, Action action);

    protected final void requestParent(OnListener listener) {
        this.listener = listener;
    }

    @Override
    protected final boolean requiresLogin() {
        return false;
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        // Order matters: initViews finds the views that initListeners and showFirstStep then use.
        setContentView(R.layout.plat_activity_register_main);
        initViews();
        initListeners();
        showFirstStep();
    }

    private void initViews() {
        this.spacing = Dimension.dpToPx(10.0f, this);
        this.inputMobileView = (InputMobileNumView) findViewById(R.id.id_inputMobileView);
        this.verifyCodeView = (CountdownInputBoxView) findViewById(R.id.plat_activity_input_verifycode_linear);
        this.resetPasswordView = (ResetPasswordView) findViewById(R.id.plat_activity_reset_new_password_linear);
        this.idCardEdit = (EditText) findViewById(R.id.id_input_ID_card_edit);
        // Caps the ID card field at 18 characters.
        this.idCardEdit.setFilters(RuleUtil.createLengthFilters(18));
        this.nextButton = (Button) findViewById(R.id.id_common_guide_button);
        if (getLoginType() == Type.Register) {
            this.navigationBar.setTitleRes(R.string.plat_register);
            SpannableString spannableString = new SpannableString(getString(R.string.plat_service_agreement_prompt));
            // Colours the prompt from its third character to the end, so the first two characters
            // keep the default colour.
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_006BB1)), 2, spannableString.length(), 33);
            this.inputMobileView.setAgreement(spannableString, this);
            this.inputMobileView.hideVerifyCode();
            this.resetPasswordView.setPasswordHint(R.string.plat_please_input_login_password);
            this.resetPasswordView.setConfirmHint(R.string.plat_please_again_input_login_password);
        } else if (getLoginType() == Type.ForgetPassword) {
            this.navigationBar.setTitleRes(R.string.plat_forget_password);
            this.inputMobileView.hideAgreement();
            this.resetPasswordView.setPasswordHint(R.string.plat_please_input_new_login_password);
            this.resetPasswordView.setConfirmHint(R.string.plat_please_again_input_login_password);
        }
        // One NextStepTextWatcherControl per page, all bound to the same next button, each with a
        // required length per field: 13 for the phone field, plus 4 for the image code field only
        // when resetting a password.
        HashMap hashMap = new HashMap();
        hashMap.put(this.inputMobileView.getPhoneEditText(), Integer.valueOf(13));
        if (getLoginType() == Type.ForgetPassword) {
            hashMap.put(this.inputMobileView.getVerifyCodeEditText(), Integer.valueOf(4));
        }
        new NextStepTextWatcherControl(hashMap, this.nextButton);
        HashMap hashMap2 = new HashMap();
        // Six matches the length that isVerifyCodeValid requires.
        hashMap2.put(this.verifyCodeView.getCodeEdit(), Integer.valueOf(6));
        new NextStepTextWatcherControl(hashMap2, this.nextButton);
        HashMap hashMap3 = new HashMap();
        // Both password fields need 6 characters here, while ResetPasswordView caps them at 20.
        hashMap3.put(this.resetPasswordView.getPasswordEdit(), Integer.valueOf(6));
        hashMap3.put(this.resetPasswordView.getConfirmEdit(), Integer.valueOf(6));
        new NextStepTextWatcherControl(hashMap3, this.nextButton);
    }

    private void initListeners() {
        // The activity is the listener for all three; onViewClick tells the clicks apart by
        // comparing the view.
        this.inputMobileView.setVerifyImageListener(this);
        this.verifyCodeView.setOnGetCodeClickListener(this);
        this.nextButton.setOnClickListener(this);
    }

    private void showFirstStep() {
        // Device authentication has no mobile page and starts directly on the SMS code page.
        if (getLoginType() == Type.DeviceAuth) {
            showInputSmsCodePage();
            showStep(Page.StepInputSmsCode, Action.Next);
            this.currentPage = Page.StepInputSmsCode;
            return;
        }
        showInputMobilePage();
        showStep(Page.StepInputMobile, Action.Next);
        this.currentPage = Page.StepInputMobile;
    }

    /**
     * The hardware back key follows the same rules as the navigation bar's back item.
     */
    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public final void onItemClick(NavigationBar.NavigationBarItem navigationBarItem) {
        if (navigationBarItem == NavigationBar.NavigationBarItem.back) {
            goBack();
        }
    }

    /**
     * Device authentication closes on any back press; every other flow hands currentPage as it is
     * to backFromStep.
     */
    private void goBack() {
        if (getLoginType() == Type.DeviceAuth) {
            finish();
            return;
        }
        if (this.currentPage == Page.StepInputMobile) {
            backFromStep(Page.StepInputMobile);
        } else if (this.currentPage == Page.StepInputSmsCode) {
            backFromStep(Page.StepInputSmsCode);
        } else if (this.currentPage == Page.StepSetPwd) {
            backFromStep(Page.StepSetPwd);
        } else if (this.currentPage == Page.StepVerifyIDCard) {
            backFromStep(Page.StepVerifyIDCard);
        }
    }

    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);
        if (this.listener != null) {
            // The agreement link opens the service protocol in ProtocalActivity, passed under the
            // key "protocalKey".
            if (this.inputMobileView.getAgreementView() == view) {
                Intent intent = new Intent(this, ProtocalActivity.class);
                intent.putExtra("protocalKey", EProtocalType.SERVICE_PROTOCAL);
                startActivity(intent);
            } else if (this.nextButton == view) {
                // Sends the page being left; the subclass validates it and calls showNextStep to
                // move on.
                this.listener.onStepNext(this.currentPage);
            } else if (this.verifyCodeView.getButton() == view && this.currentPage == Page.StepInputSmsCode) {
                this.listener.onResendCode();
            }
        }
    }

    /**
     * Maps a step number to the page before it: step 1 closes the activity, step 2 returns to the
     * mobile page, and steps 3 and 4 both return to the SMS code page, so back from StepSetPwd
     * (step 3) lands on StepInputSmsCode (step 2). Each return enables the next button before
     * switching views.
     */
    private void backFromStep(Page page) {
        switch (page.getStep()) {
            case 1:
                finish();
                return;
            case 2:
                this.nextButton.setEnabled(true);
                showInputMobilePage();
                showStep(Page.StepInputMobile, Action.Previous);
                this.currentPage = Page.StepInputMobile;
                return;
            case 3:
                this.nextButton.setEnabled(true);
                showInputSmsCodePage();
                showStep(Page.StepInputSmsCode, Action.Previous);
                this.currentPage = Page.StepInputSmsCode;
                return;
            case 4:
                this.nextButton.setEnabled(true);
                showInputSmsCodePage();
                showStep(Page.StepInputSmsCode, Action.Previous);
                this.currentPage = Page.StepInputSmsCode;
                break;
        }
    }

    /**
     * Shows only the SMS code box, hiding the ID card field too, and uses the same title and next
     * label for every flow type.
     */
    private void showInputSmsCodePage() {
        this.verifyCodeView.setVisibility(View.VISIBLE);
        this.inputMobileView.setVisibility(View.GONE);
        this.resetPasswordView.setVisibility(View.GONE);
        this.idCardEdit.setVisibility(View.GONE);
        this.navigationBar.setTitle(getString(R.string.plat_input_verifycode));
        this.nextButton.setText(R.string.com_next);
    }

    /**
     * Sets a title, button text and a page trace event only for Register ("Login-1") and
     * ForgetPassword ("Login-5"); device authentication never reaches this page, since it starts
     * on the SMS code page and goBack finishes it.
     */
    private void showInputMobilePage() {
        this.inputMobileView.setVisibility(View.VISIBLE);
        this.verifyCodeView.setVisibility(View.GONE);
        this.resetPasswordView.setVisibility(View.GONE);
        this.idCardEdit.setVisibility(View.GONE);
        if (getLoginType() == Type.Register) {
            this.navigationBar.setTitle(getString(R.string.plat_register));
            this.nextButton.setText(R.string.plat_get_sms_code);
            StatisticManager.getInstance().logEvent(StatisticManager.pageTraceEvent, "Login-1", "", "");
        } else if (getLoginType() == Type.ForgetPassword) {
            this.navigationBar.setTitle(getString(R.string.plat_find_password));
            this.nextButton.setText(R.string.com_next);
            StatisticManager.getInstance().logEvent(StatisticManager.pageTraceEvent, "Login-5", "", "");
        }
    }

    /**
     * Moves forward to the page: shows its fields, tells the subclass and makes it the current
     * page.
     */
    protected final void showNextStep(Page page) {
        // Only StepSetPwd has its own layout here; any other page shows the SMS code box.
        if (page == Page.StepSetPwd) {
            this.resetPasswordView.setVisibility(View.VISIBLE);
            this.verifyCodeView.setVisibility(View.GONE);
            this.inputMobileView.setVisibility(View.GONE);
            this.idCardEdit.setVisibility(View.GONE);
            // Register keeps the register title; every other flow gets the reset login password
            // title.
            this.navigationBar.setTitle(getString(getLoginType() == Type.Register ? R.string.plat_register : R.string.plat_reset_login_password));
            this.nextButton.setText(R.string.com_complete);
        } else {
            showInputSmsCodePage();
        }
        showStep(page, Action.Next);
        this.currentPage = page;
    }

    /** The mobile number typed, without its separators. */
    protected final String getMobile() {
        // Trims first and then strips separators, so a number typed with separators comes back as
        // plain digits.
        return StringUtil.removeSeparators(this.inputMobileView.getPhoneEditText().getText().toString().trim());
    }

    protected final String getPassword() {
        return this.resetPasswordView.getPasswordEdit().getText().toString().trim();
    }

    protected final String getConfirmPassword() {
        return this.resetPasswordView.getConfirmEdit().getText().toString().trim();
    }

    /**
     * Sets the code view's label text, not the code itself.
     */
    protected final void setVerifyCode(String str) {
        this.verifyCodeView.setLabelText(str);
    }

    protected final String getVerifyCode() {
        return this.verifyCodeView.getCode();
    }

    protected final void toggleCountdown() {
        this.verifyCodeView.toggleCountdown();
    }

    protected final void stopCountdown() {
        this.verifyCodeView.stopCountdown();
    }

    /**
     * Blank input shows one prompt and fails; any length other than 6 shows an error and fails.
     * For example "12345" fails and "123456" passes, since only the length is checked.
     */
    protected final boolean isVerifyCodeValid() {
        String verifyCode = getVerifyCode();
        if (StringUtil.isBlank(verifyCode)) {
            ToastUtil.showToast(this, R.string.plat_input_SMS_verifyCode);
            return false;
        } else if (verifyCode.length() != 6) {
            ToastUtil.showToast(this, R.string.plat_input_SMS_verifyCode_error_prompt);
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
    }

    /**
     * Implemented by the subclass and set through requestParent.
     */
    public interface OnListener {
        void onStepNext(Page page);

        void onResendCode();
    }

    /**
     * Step numbers run from 1 to 4 in declaration order and drive backFromStep.
     */
    public enum Page {
        StepInputMobile(1),
        StepInputSmsCode(2),
        StepSetPwd(3),
        StepVerifyIDCard(4);

        private int step;

        private Page(int i) {
            this.step = i;
        }

        public final int getStep() {
            return this.step;
        }
    }

    /**
     * Direction passed to showStep.
     */
    public enum Action {
        Next,
        Previous
    }

    public enum Type {
        Register,
        ForgetPassword,
        DeviceAuth
    }
}
