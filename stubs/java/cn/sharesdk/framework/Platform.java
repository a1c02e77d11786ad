/*
 * STAND-IN for ShareSDK's Platform (MobTech's repository, not Maven Central). No network and no
 * client app: share() completes at once through the listener with an empty result.
 */
package cn.sharesdk.framework;

import android.graphics.Bitmap;

import java.util.HashMap;

public class Platform {

    public static final int ACTION_SHARE = 9;
    public static final int SHARE_WEBPAGE = 4;

    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    /** What to share; the stand-in keeps nothing. */
    public static class ShareParams {
        public void setText(String text) {
        }

        public void setTitle(String title) {
        }

        public void setUrl(String url) {
        }

        public void setImagePath(String path) {
        }

        public void setImageUrl(String url) {
        }

        public void setImageData(Bitmap bitmap) {
        }

        public void setShareType(int type) {
        }
    }
}
