package com.veltedor.lib.service;

import android.content.Context;
import android.os.Environment;

public class FileUtils {
    private static String cachePath = "";
    /**
     * Must be set before getCachePath is called, which uses it without a check.
     */
    public static Context appContext;
    /**
     * 获取缓存目录地址
     */
    public static String getCachePath() {
        // Prefers the external cache when storage is mounted, else the internal one; recomputed on
        // every call.
        if (isExternalStorageMounted()) {
            cachePath = appContext.getExternalCacheDir().getPath();
        }else{
            cachePath = appContext.getCacheDir().getPath();
        }
        return cachePath;
    }

    /**
     * 判断SD卡是否可用
     */
    private static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }
}
