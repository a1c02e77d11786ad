/*
 * Entry activity for requests coming from WeChat. A get-message request launches this app's own
 * launcher intent, and a show-message request carrying app extension data shows its extInfo as a
 * toast.
 */
package com.fenvetix.platform.wxapi;

import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

/**
 * 微信入口
 */

public class WXEntryActivity extends WechatHandlerActivity {

	@Override
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
		startActivity(getPackageManager().getLaunchIntentForPackage(
				getPackageName()));
	}
	
	@Override
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
        Log.e("wcwcwc", "onShowMessageFromWXReq msg " + msg);
		// Only WXAppExtendObject payloads are shown; null messages and other media types are only
		// logged.
		if (msg != null && msg.mediaObject != null &&
                (msg.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
            Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
        }
	}
	
	
}
