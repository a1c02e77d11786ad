/*
 * STAND-IN for ShareSDK's WeChat callback activity (MobTech's repository, not Maven Central).
 * With no WeChat client nothing delivers a message: it closes once started.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

    /** A request from WeChat to open the app. */
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    /** A message from WeChat to show. */
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
