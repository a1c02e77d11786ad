/*
 * Sets the lock pattern view's height from the exact screen pixel size, keeping its width as
 * match_parent.
 */
package com.fenvetix.platform.common;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import com.fenvetix.ui.common.Dimension;
import com.fenvetix.ui.module.lockpattern.LockPatternView;

/**
 * 用于适配不同手机屏幕
 *
 */
public class ScreenAdapter {

	/**
	 * 按照屏幕尺寸为"滑动解锁界面"LockPatternView调整高度
	 * @param context 当前Activity
	 * @param lockpatternview 需要调整高度的LockPatternView
	 */
	public static void adjustLockPatternHeight(Activity context, LockPatternView lockpatternview){
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		LinearLayout.LayoutParams layoutParams = null;
		// Only exact widths match: 320 gives 240dp, 480 gives 260dp below 750 px height and 280dp
		// otherwise, 800 by 1280 gives 360dp; for example 480 by 854 takes 280dp.
		if (dm.widthPixels == 320) {
			layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Dimension.dpToPx(240, context));//传入dp
		}else if (dm.widthPixels == 480) {
			if (dm.heightPixels < 750) {
				layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Dimension.dpToPx(260, context));//传入dp
			}else {
				layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Dimension.dpToPx(280, context));//传入dp
			}
		}else if (dm.widthPixels == 800) {
			if (dm.heightPixels == 1280) {
				layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Dimension.dpToPx(360, context));//传入dp
			}
		}
		// Any other size, such as 720 wide, leaves the view's layout params unchanged.
		if(layoutParams != null){
			lockpatternview.setLayoutParams(layoutParams);
		}
	}
}
