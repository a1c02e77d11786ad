/*
 * Shows centred toasts from a string resource or from text, with short duration unless a duration
 * is given. Every overload funnels into showToastInternal, which creates the toast, moves it to
 * the screen centre and shows it. A null context shows nothing.
 */
package com.fenvetix.library.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * toast操作类
 */
@SuppressWarnings("unused")
public class ToastUtil {

    public static void showToast(Context context, int resId) {
        showToast(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId, int duration) {
        // A null context is ignored here, as it is in showToastInternal.
        if (context != null) {
            showToast(context, context.getString(resId), duration);
        }
    }

    public static void showToast(Context context, String message) {
        showToast(context, message, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String message, int duration) {
        showToastInternal(context, message, duration);
    }

    private static void showToastInternal(final Context context, String message, int duration) {
        if (context != null) {
            final Toast toast = Toast.makeText(context, message, duration);
            // Zero offsets place the toast exactly at the centre of the screen instead of its
            // default position.
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
}
