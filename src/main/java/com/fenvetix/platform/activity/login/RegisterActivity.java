package com.fenvetix.platform.activity.login;

import android.content.Intent;
import android.os.Bundle;

import com.fenvetix.core.http.HttpRequest;
import com.fenvetix.core.http.IHttpRequestEvents;
import com.fenvetix.library.util.PhoneNumberUtil;
import com.fenvetix.library.util.StringUtil;
import com.fenvetix.library.util.ToastUtil;
import com.fenvetix.platform.R;
import com.fenvetix.platform.common.CommonEncrypt;
import com.fenvetix.platform.http.BusinessRequest;
import com.fenvetix.platform.request.CommonRequestFactory;
import com.fenvetix.platform.request.login.LoginRequestFactory;

/**
 * 注册: 手机号, 短信验证码, 登录密码. 完成后把手机号 ("loginName") 交回登录页.
 */
public class RegisterActivity extends LoginModuleBaseActivity implements
        LoginModuleBaseActivity.OnListener {

    @Override
    protected void initPage(Bundle savedInstanceState) {
        super.initPage(savedInstanceState);
        this.requestParent(this);
    }

    @Override
    protected Type getLoginType() {
        return Type.Register;
    }

    /** The SMS business type: "1" register, "2" reset password ("0" is the device check). */
    protected String getSmsBusinessType() {
        return "1";
    }

    protected BusinessRequest createPasswordRequest(String mobile, String password, String smsCode) {
        return LoginRequestFactory.requestRegister(this, mobile, password, smsCode);
    }

    @Override
    protected final void showStep(Page page, Action action) {
        if (page == Page.StepInputSmsCode && action == Action.Next) {
            // Showing the SMS step starts the resend countdown.
            this.toggleCountdown();
        }
    }

    @Override
    public final void onResendCode() {
        BusinessRequest request = CommonRequestFactory.requestSmsCode(this, getMobile(), getSmsBusinessType(), "228102");
        request.setShowProgress(true);
        request.setEvents(new IHttpRequestEvents() {
            @Override
            public void onSuccess(HttpRequest request) {
                super.onSuccess(request);
                toggleCountdown();
            }
        });
        request.execute();
    }

    @Override
    public final void onStepNext(Page page) {
        if (page == Page.StepInputMobile) {
            requestSmsCode();
        } else if (page == Page.StepInputSmsCode) {
            verifySmsCode();
        } else if (page == Page.StepSetPwd) {
            submitPassword();
        }
    }

    private void requestSmsCode() {
        final String mobile = getMobile();
        if (StringUtil.isBlank(mobile)) {
            ToastUtil.showToast(this, R.string.plat_plese_input_your_phonenumber);
            return;
        } else if (!PhoneNumberUtil.isValidPhoneNumber(mobile)) {
            ToastUtil.showToast(this, R.string.plat_plese_input_your_phonenumber_error);
            return;
        }
        BusinessRequest request = CommonRequestFactory.requestSmsCode(this, mobile, getSmsBusinessType(), "228102");
        request.setShowProgress(true);
        request.setEvents(new IHttpRequestEvents() {
            @Override
            public void onSuccess(HttpRequest request) {
                super.onSuccess(request);
                setVerifyCode(String.format(getString(R.string.plat_phone_no_get_sms_code), mobile.substring(mobile.length() - 4)));
                showNextStep(Page.StepInputSmsCode);
            }
        });
        request.execute();
    }

    private void verifySmsCode() {
        if (!isVerifyCodeValid()) {
            return;
        }
        BusinessRequest request = CommonRequestFactory.requestVerifySmsCode(this, getMobile(), getVerifyCode(),
                getSmsBusinessType(), "228102");
        request.setShowProgress(true);
        request.setEvents(new IHttpRequestEvents() {
            @Override
            public void onSuccess(HttpRequest request) {
                super.onSuccess(request);
                stopCountdown();
                showNextStep(Page.StepSetPwd);
            }
        });
        request.execute();
    }

    private void submitPassword() {
        String password = getPassword();
        if (password.length() < 6 || password.length() > 20) {
            ToastUtil.showToast(this, R.string.plat_plese_input_your_password_error);
            return;
        } else if (!password.equals(getConfirmPassword())) {
            ToastUtil.showToast(this, R.string.plat_password_not_same);
            return;
        }
        BusinessRequest request = createPasswordRequest(getMobile(), CommonEncrypt.encrypt(password), getVerifyCode());
        request.setShowProgress(true);
        request.setEvents(new IHttpRequestEvents() {
            @Override
            public void onSuccess(HttpRequest request) {
                super.onSuccess(request);
                ToastUtil.showToast(RegisterActivity.this, R.string.plat_reset_password_pormpt);
                setResult(RESULT_OK, new Intent().putExtra("loginName", getMobile()));
                finish();
            }
        });
        request.execute();
    }
}
