/*
 * Splash screen shown without login. It ignores back, sets its layout, hides the navigation bar
 * and hands startup to AppInit with "pre" by calling checkBundle.
 */
package com.fenvetix.triplink.activity;

import android.os.Bundle;

import com.fenvetix.triplink.R;
import com.fenvetix.triplink.common.AppInit;

public class SplashActivity extends AppBaseActivity {
    @Override
    protected final boolean requiresLogin() {
        return false;
    }

    @Override
    public void onBackPressed() {
        //do nothing
    }

    @Override
    protected final void initPage(Bundle savedInstanceState) {
        setContentView(R.layout.view_splash);
        hideNavigationBar();
        // initialize app
        new AppInit(this, "pre")
                .checkBundle();
    }
}
