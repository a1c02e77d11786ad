package com.fenvetix.triplink.activity;

import android.content.Intent;
import android.os.Bundle;

import com.fenvetix.library.jni.FenvetixNative;
import com.fenvetix.library.util.StringUtil;
import com.fenvetix.platform.bean.User;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.launcher.BusinessLauncher;
import com.fenvetix.triplink.R;

/**
 * Routing screen that requires login and sends a user with a valid mobile number on to "home".
 */
public class PreActivity extends AppBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so it runs before any base-class setup of the page.
        FenvetixNative.verifyApk(this);
        super.onCreate(savedInstanceState);
        // A stored user without a gesture password is logged in by the base class, which opens the
        // home screen itself and skips initPage: nothing is left to show here.
        if (!pageShown && ApplicationEx.getInstance().getSession().isLoggedIn()) {
            finish();
        }
    }

    private boolean pageShown = false;

    @Override
    protected final boolean requiresLogin() {
        return true;
    }

    @Override
    public void onBackPressed() {
        //do nothing
    }

    @Override
    protected final void initPage(Bundle savedInstanceState) {
        pageShown = true;
        setContentView(R.layout.view_pre);

        User user = ApplicationEx.getInstance().getUserInfo();
        // 用户手机号有效时，跳首页
        if (user != null && StringUtil.isValid(user.getMobile())) {
            Intent i = new Intent();
            BusinessLauncher.getInstance().launch("home", i);
            finish();
        }
    }
}
