/*
 * Cordova web screen that ignores the given URL and always loads the bundled sample.main page.
 */
package com.fenvetix.triplink.activity;

import com.fenvetix.platform.activity.BaseCordovaWebActivity;

public class SampleWebActivity extends BaseCordovaWebActivity {
    @Override
    protected final String getStartUrl(String url) {
        return "file:///android_asset/www/index-android.html#sample.main";
    }
}
