package com.fenvetix.ui.common;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Utility functions for converting between dp, dip and px units.
 * <p>
 * Note: dp and dip is the same unit.
 */
public class Dimension {

    /**
     * Get the pixel size for the given dp size.
     * 
     * @param dpi The size value in dp
     * @param context Context to get resources and device specific display metrics
     * @return The pixel size
     */
	public static int dpToPx(float dpi, Context context) {
		float scale = getDensity(context);
		// Adding 0.5 before truncating rounds non-negative values to the nearest pixel. For
		// example, 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, which becomes 5.
		return (int) (dpi * scale + 0.5f);
	}
	/**
     * Get the float pixel size for the given dp size.
     * 
     * @param dpi The size value in dp
     * @param context Context to get resources and device specific display metrics
     * @return The float pixel size
     */
	public static float dpToPxFloat(float dpi, Context context) {
		// The 0.5 is added here as well, so the float is half a pixel above dpi times density. For
		// example, 10 dp at 2.0 gives 20.5.
		return (dpi * getDensity(context) + 0.5f);
	}

	/**
	 * Get the int of pixel size for the given dp size.
	 *
	 * @param dpi The size value in dp
	 * @param context Context to get resources and device specific display metrics
	 * @return The pixel size
	 */
	public static int dpToPxRounded(float dpi, Context context) {
		return (int) (dpi * getDensity(context) + 0.5f);
	}
	
	private static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}
	
	/**
	 * ctx must be an Activity; any other Context fails the cast with ClassCastException.
	 */
	public static DisplayMetrics getDisplayMetrics2(Context ctx){
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)ctx).getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}
}
