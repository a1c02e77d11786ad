package com.fenvetix.platform.activity.login;

import com.fenvetix.platform.http.BusinessRequest;
import com.fenvetix.platform.request.login.LoginRequestFactory;

/**
 * 找回密码: 手机号 (和图中的验证码), 短信验证码, 新的登录密码; 步骤同注册.
 */
public class ForgetPasswordActivity extends RegisterActivity {

    @Override
    protected final Type getLoginType() {
        return Type.ForgetPassword;
    }

    @Override
    protected final String getSmsBusinessType() {
        return "2";
    }

    @Override
    protected final BusinessRequest createPasswordRequest(String mobile, String password, String smsCode) {
        return LoginRequestFactory.requestResetPassword(this, mobile, password, smsCode);
    }
}
