/*
 * Computes the on-screen scan rectangle and its equivalent in camera-preview pixels, and caches
 * each one once it has been computed. Both getters are synchronized. They return null while the
 * camera or a resolution is missing and leave the cache empty, so a later call tries again.
 */
package com.fenvetix.core.scanner.zxing.camera;

import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;

public final class CameraManager {

	private static final String TAG = CameraManager.class.getSimpleName();
	private Rect framingRect;
	private Rect framingRectInPreview;
	private CameraConfigurationManager configManager;
	private Camera camera;

	public final synchronized Rect getFramingRect() {
		if (framingRect == null) {
			if (camera == null) {
				return null;
			}
			Point screenResolution = configManager.getScreenResolution();
			if (screenResolution == null) {
				return null;
			}
			int width = findDesiredDimensionInRange(screenResolution.x, 1200);
			int height = findDesiredDimensionInRange(screenResolution.y, 675);
			int leftOffset = (screenResolution.x - width) / 2;
			int topOffset = (screenResolution.y - height) / 2;
			framingRect = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + height);
		}
		return framingRect;
	}

	/**
	 * Takes 5/8 of the screen dimension, clamped to the range 240 to hardMax. A 1080 x 1920 screen
	 * gives width 675, and height 1200 clamped to 675, which makes a centred 675 px square.
	 */
	private static int findDesiredDimensionInRange(int resolution, int hardMax) {
		int dim = resolution * 5 / 8;
		if (dim < 240) {
			return 240;
		}
		if (dim > hardMax) {
			return hardMax;
		}
		return dim;
	}

	public final synchronized Rect getFramingRectInPreview() {
		if (framingRectInPreview == null) {
			Rect rect = getFramingRect();
			if (rect == null) {
				return null;
			}
			Rect rect2 = new Rect(rect);
			Point cameraResolution = configManager.getCameraResolution();
			Point screenResolution = configManager.getScreenResolution();
			if (cameraResolution == null || screenResolution == null) {
				return null;
			}
			// Horizontal edges scale by camera y over screen x and vertical edges by camera x over
			// screen y, so each screen axis is paired with the opposite camera axis.
			rect2.left = rect2.left * cameraResolution.y / screenResolution.x;
			rect2.right = rect2.right * cameraResolution.y / screenResolution.x;
			rect2.top = rect2.top * cameraResolution.x / screenResolution.y;
			rect2.bottom = rect2.bottom * cameraResolution.x / screenResolution.y;
			framingRectInPreview = rect2;
		}
		return framingRectInPreview;
	}

}
