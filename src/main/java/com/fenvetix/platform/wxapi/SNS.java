package com.fenvetix.platform.wxapi;

import android.content.Context;
import android.graphics.Bitmap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

/**
 * 经 ShareSDK 分享: 先设定平台 (如 "Wechat", "WechatMoments") 和内容, 再 share();
 * 结果交给 ShareCallback. 有链接时作为网页分享
 */
public class SNS {

    private Platform platform;
    private Platform.ShareParams params = new Platform.ShareParams();
    private ShareCallback callback;
    private boolean hasUrl;

    public SNS(Context context) {
    }

    public final void setPlatform(String name) {
        platform = ShareSDK.getPlatform(name);
    }

    public final void setImage(Bitmap bitmap) {
        params.setImageData(bitmap);
    }

    public final void setImagePath(String path) {
        params.setImagePath(path);
    }

    public final void setImageUrl(String url) {
        params.setImageUrl(url);
    }

    public final void setText(String text) {
        params.setText(text);
    }

    public final void setTitle(String title) {
        params.setTitle(title);
    }

    public final void setUrl(String url) {
        params.setUrl(url);
        hasUrl = true;
    }

    public final void setShareCallback(ShareCallback callback) {
        this.callback = callback;
    }

    /** 分享到所设平台; 未设平台时不做什么 */
    public final void share() {
        if (platform == null) {
            return;
        }
        if (hasUrl) {
            params.setShareType(Platform.SHARE_WEBPAGE);
        }
        platform.setPlatformActionListener(callback);
        platform.share(params);
    }

    /** 分享结果, 可能不在主线程 */
    public abstract static class ShareCallback implements PlatformActionListener {

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        }

        @Override
        public void onError(Platform platform, int action, Throwable t) {
        }

        @Override
        public void onCancel(Platform platform, int action) {
        }
    }
}
