/*
 * Confirms a device for the signed-in user by SMS. The mobile number comes from the launching
 * intent, and showing the SMS step starts a resend countdown. Next on that step first checks the
 * typed code with the server. It then sends a device authorization with the device's unique id,
 * the same code and the product name. Only when both requests succeed is the user marked as having
 * a device and saved, and the activity finishes with RESULT_OK.
 */
package com.fenvetix.platform.activity.login;

import android.os.Bundle;

import com.fenvetix.core.http.HttpRequest;
import com.fenvetix.core.http.IHttpRequestEvents;
import com.fenvetix.library.util.DeviceUtil;
import com.fenvetix.library.util.StringUtil;
import com.fenvetix.platform.R;
import com.fenvetix.platform.bean.User;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.http.BusinessRequest;
import com.fenvetix.platform.request.CommonRequestFactory;
import com.fenvetix.platform.request.login.LoginRequestFactory;

public class DeviceAuthActivity extends LoginModuleBaseActivity implements
        LoginModuleBaseActivity.OnListener {

    private String mobile;

    @Override
    protected final void initPage(Bundle savedInstanceState) {
        super.initPage(savedInstanceState);
        this.requestParent(this);
        this.mobile = this.getIntent().getStringExtra("mobile");
        // A missing number, or one shorter than four characters, becomes empty and nothing is
        // passed to setVerifyCode. Otherwise the last four characters fill the prompt, so a number
        // ending 5678 gives 5678.
        if (!StringUtil.isValid(mobile) || mobile.length() < 4) {
            mobile = "";
        } else {
            // 处理验证码手机号
            String tail_number = mobile.substring(mobile.length() - 4);
            this.setVerifyCode(String.format(
                    getString(R.string.plat_phone_no_get_sms_code), tail_number));
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The page view is reported after the base teardown.
        reportPageView();
    }

    @Override
    protected final void showStep(Page page, Action action) {
        if (page == Page.StepInputSmsCode
                && action == LoginModuleBaseActivity.Action.Next) {
            // Showing the SMS step starts the resend countdown.
            this.toggleCountdown();
        }
    }

    @Override
    public final void onResendCode() {
        // Resends to the stored mobile. The countdown restarts only on success, so a failed send
        // leaves it as it is.
        BusinessRequest request = CommonRequestFactory.requestSmsCode(this, mobile, "0", "228102");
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
        // Next on any other page does nothing here, and an invalid code below stops before any
        // request.
        if (page != Page.StepInputSmsCode) {
            return;
        }

        if (!isVerifyCodeValid()) {
            return;
        }

        BusinessRequest request = CommonRequestFactory.requestVerifySmsCode(this, mobile,
                this.getVerifyCode(),
                "0", "228102");
        request.setShowProgress(true);
        request.setEvents(new IHttpRequestEvents() {
            @Override
            public void onSuccess(HttpRequest request) {
                super.onSuccess(request);

                // Device authorization is sent only after the SMS code has been verified, and it
                // reuses that code.
                BusinessRequest deviceAuthRequest = LoginRequestFactory.requestDeviceAuth(DeviceAuthActivity.this,
                        DeviceUtil.getDeviceUniqueId(DeviceAuthActivity.this),
                        getVerifyCode(), DeviceUtil.getProductName());
                deviceAuthRequest.setShowProgress(true);
                deviceAuthRequest.setEvents(new IHttpRequestEvents() {
                    @Override
                    public void onSuccess(HttpRequest request) {
                        super.onSuccess(request);
                        // Records the new device on the current user and saves it before returning
                        // RESULT_OK to the caller.
                        User user = ApplicationEx.getInstance().getUserInfo();
                        user.setHasDevice(true);
                        user.save();
                        DeviceAuthActivity.this.setResult(RESULT_OK);
                        DeviceAuthActivity.this.finish();
                    }
                });
                deviceAuthRequest.execute();
            }
        });

        request.execute();
    }

    @Override
    protected final Type getLoginType() {
        return Type.DeviceAuth;
    }

    @Override
    protected final boolean needsLoginCheck() {
        return false;
    }
}
