/*
 * Holds the screen and camera resolutions that CameraManager reads to size the framing rectangle
 * and map it into preview space.
 */
package com.fenvetix.core.scanner.zxing.camera;

import android.graphics.Point;

final class CameraConfigurationManager {

	private Point screenResolution;
	private Point cameraResolution;

	final Point getScreenResolution() {
		return screenResolution;
	}

	final Point getCameraResolution() {
		return cameraResolution;
	}

}
