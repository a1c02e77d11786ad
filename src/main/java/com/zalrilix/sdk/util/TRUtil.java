package com.zalrilix.sdk.util;

import android.app.ActivityManager;
import android.content.Context;

import com.zalrilix.sdk.glms.SDK.CallBack;
import com.zalrilix.sdk.glms.SDK.ZalriLixAPINew;
import com.zalrilix.sdk.glms.response.TraMessage;

import java.util.List;

public class TRUtil {

    /**
     * Fetches the sender's head portrait into the head_img folder as <portrait><suffix>.jpg and
     * points the message at it.
     */
    public static void downloadHeadImg(Context context, final TraMessage message, String suffix) {
        final String folder = FileUtil.getImagePath("head_img");
        final String name = message.getHead_portrait() + suffix;
        ZalriLixAPINew.downloadHeadImg(SpUtil.getCC(context), folder, name, message.getHead_portrait(), new CallBack() {
            @Override
            public void onSuccess(String response) {
                message.setHead_portrait_url(folder + "/" + name + ".jpg");
            }

            @Override
            public void onFailure(String response) {
            }
        });
    }

    /**
     * True when the app's own process is in the foreground. The user is not consulted.
     */
    public static boolean isRunningForeground(Context context, String userName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.processName.equals(context.getPackageName())) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
