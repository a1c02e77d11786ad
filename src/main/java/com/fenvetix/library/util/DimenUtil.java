package com.fenvetix.library.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 尺寸换算与屏幕密度
 */
public class DimenUtil {

    public enum EScreenDensity {
        MDPI, HDPI, XHDPI, XXHDPI
    }

    public static int dipToPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 按 densityDpi 归到最近的密度档, 低于 hdpi 的都算 mdpi, 高于 xhdpi 的都算 xxhdpi
     */
    public static EScreenDensity getScreenDensity(Context context) {
        int dpi = context.getResources().getDisplayMetrics().densityDpi;
        if (dpi < DisplayMetrics.DENSITY_HIGH) {
            return EScreenDensity.MDPI;
        } else if (dpi < DisplayMetrics.DENSITY_XHIGH) {
            return EScreenDensity.HDPI;
        } else if (dpi < DisplayMetrics.DENSITY_XXHIGH) {
            return EScreenDensity.XHDPI;
        }
        return EScreenDensity.XXHDPI;
    }
}
