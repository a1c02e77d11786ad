/*
 * Draws the scanner overlay on the camera preview: a dimmed mask around a square scan window,
 * corner bitmaps, a status line under the window, a laser line sliding down it and the candidate
 * points for the current frame. onDraw fetches both framing rectangles from the CameraManager on
 * every pass and sets the shared frameOffset and verticalOffset fields. Only then does it call the
 * three draw helpers, which all read those fields. Each pass ends by scheduling a redraw of the
 * window 20 ms later, which animates the laser and ages the points.
 */
package com.fenvetix.core.scanner.zxing;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.fenvetix.core.R;
import com.fenvetix.core.scanner.zxing.camera.CameraManager;
import com.fenvetix.library.util.DimenUtil;

import java.util.ArrayList;
import java.util.List;

public final class ViewfinderView extends View {

	private static final int[] SCANNER_ALPHAS = { 0, 64, 128, 192, 255, 192, 128, 64 };
	private final String TAG = "ViewfinderView";

	private CameraManager cameraManager;
	private final Paint paint;
	private final int maskColor;
	private final int laserColor;
	private final int resultPointColor;
	private final int textColor;
	private List<ResultPoint> possibleResultPoints;
	private List<ResultPoint> lastPossibleResultPoints;
	private String statusText;
	private final int maxResultPoints = 40;
	private Rect framingRect;
	private Rect framingRectInPreview;

	private Bitmap laserLineBitmap;

	private final int laserPadding = 4;

	private Bitmap cornerTopLeft;
	private Bitmap cornerTopRight;
	private Bitmap cornerBottomRight;
	private Bitmap cornerBottomLeft;
	private float density;

	/**
	 * The context must be an Activity, because the display metrics are read through its window
	 * manager; any other context fails the cast.
	 */
	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Resources resources = getResources();
		statusText = getResources().getString(R.string.msg_default_status);
		maskColor = resources.getColor(R.color.core_viewfinder_mask);
		laserColor = resources.getColor(R.color.core_viewfinder_laser);
		resultPointColor = resources.getColor(R.color.core_possible_result_points);
		textColor = resources.getColor(R.color.font_color);

		laserLineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.core_saoma_line);
		cornerTopLeft = BitmapFactory.decodeResource(getResources(), R.drawable.img_scanner_frame_3);
		cornerTopRight = BitmapFactory.decodeResource(getResources(), R.drawable.img_scanner_frame_1);
		cornerBottomRight = BitmapFactory.decodeResource(getResources(), R.drawable.img_scanner_frame_2);
		cornerBottomLeft = BitmapFactory.decodeResource(getResources(), R.drawable.img_scanner_frame_4);

		possibleResultPoints = new ArrayList<>(5);
		lastPossibleResultPoints = null;

		DisplayMetrics displayMetrics = new DisplayMetrics();
		((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		density = displayMetrics.density;
	}

	@Override
	public final void onDraw(Canvas canvas) {
		// Nothing is drawn and no redraw is scheduled until a CameraManager is present and both
		// framing rectangles can be computed.
		if (cameraManager == null) {
			return;
		}
		framingRect = cameraManager.getFramingRect();
		framingRectInPreview = cameraManager.getFramingRectInPreview();
		if (framingRect == null || framingRectInPreview == null) {
			return;
		}
		// Makes the drawn window square. For a 600 x 400 framing rectangle the offset is -100, so
		// top + offset and bottom - offset each move 100 px outward and the window becomes 600
		// high.
		verticalOffset = (framingRect.height() - framingRect.width()) / 2;

		// The whole window is lifted 45 dp above the framing rectangle, plus another 24 dp on
		// hardware whose name contains the checked substring.
		frameOffset = DimenUtil.dipToPx(getContext(), 45);

		if (Build.HARDWARE.contains("mx")) {
			frameOffset += DimenUtil.dipToPx(getContext(), 48) / 2;
		}

		scanBottom = framingRect.bottom - frameOffset;

		drawMask(canvas);

		drawLaser(canvas);
		drawResultPoints(canvas);

		// Only the window area is invalidated, and the extra pixel takes in its bottom edge
		// because a Rect's bottom is exclusive.
		postInvalidateDelayed(20, framingRect.left, framingRect.top - frameOffset + verticalOffset, framingRect.right, framingRect.bottom + 1 - frameOffset - verticalOffset);
	}

	private int verticalOffset;

	/**
	 * Four rectangles paint everything outside the window in the mask colour, then the corner
	 * bitmaps are drawn inside the window's corners.
	 */
	private void drawMask(Canvas canvas) {
		int width = canvas.getWidth();
		int height = canvas.getHeight();
		paint.setColor(maskColor);
		// 上
		canvas.drawRect(0, 0, width, framingRect.top - frameOffset + verticalOffset, paint);
		// 左
		canvas.drawRect(0, framingRect.top - frameOffset + verticalOffset, framingRect.left, framingRect.bottom - frameOffset - verticalOffset, paint);
		// 右
		canvas.drawRect(framingRect.right, framingRect.top - frameOffset + verticalOffset, width, framingRect.bottom - frameOffset - verticalOffset, paint);
		// 下
		canvas.drawRect(0, framingRect.bottom - frameOffset - verticalOffset, width, height, paint);

		// 左上角
		canvas.drawBitmap(cornerTopLeft, framingRect.left, framingRect.top - frameOffset + verticalOffset, paint);
		// 左下角
		canvas.drawBitmap(cornerBottomLeft, framingRect.left, framingRect.bottom - frameOffset - verticalOffset - cornerBottomLeft.getHeight(), paint);
		// 右上角
		canvas.drawBitmap(cornerTopRight, framingRect.right - cornerTopRight.getWidth(), framingRect.top - frameOffset + verticalOffset, paint);
		// 右下角
		canvas.drawBitmap(cornerBottomRight, framingRect.right - cornerTopRight.getWidth(), framingRect.bottom - frameOffset - verticalOffset - cornerBottomRight.getHeight(), paint);

		paint.setColor(textColor);
		paint.setTextSize(DimenUtil.dipToPx(getContext(), 13));

		float fontWidth = paint.measureText(statusText, 0, statusText.length());
		// Centres the text on the frame: a 200 px frame and 80 px of text give x = 60 from the
		// frame's left edge. The baseline sits 30 dp below the window bottom.
		int x = (int) ((framingRect.width() - fontWidth) / 2);
		canvas.drawText(statusText, 0, statusText.length(), x + framingRect.left, framingRect.bottom + DimenUtil.dipToPx(getContext(), 30) - frameOffset - verticalOffset, paint);
	}

	private int scanLinePosition = 0;
	private int frameOffset = 0;
	private int scanBottom = 0;

	private void drawLaser(Canvas canvas) {

		// The line restarts 2 dp below the window top whenever it is above the window or within 9
		// dp of the window bottom.
		if (scanLinePosition < framingRect.top - frameOffset + verticalOffset
				|| scanLinePosition > framingRect.bottom - frameOffset - verticalOffset - DimenUtil.dipToPx(getContext(), 9)) {
			scanLinePosition = framingRect.top - frameOffset + verticalOffset + DimenUtil.dipToPx(getContext(), 2);
		}

		// The line bitmap is stretched to the frame width less 7 dp and drawn 3 dp in from the
		// frame's left edge.
		Bitmap scaledLine = Bitmap.createScaledBitmap(laserLineBitmap, framingRect.width() - DimenUtil.dipToPx(getContext(), 7), laserLineBitmap.getHeight(), true);
		canvas.drawBitmap(scaledLine, framingRect.left + DimenUtil.dipToPx(getContext(), 3), scanLinePosition, paint);
		// Each pass moves the line down 5 dp, so with the 20 ms redraw it travels at most about
		// 250 dp per second.
		scanLinePosition += DimenUtil.dipToPx(getContext(), 5);
	}

	private void drawResultPoints(Canvas canvas) {
		// Points arrive in preview coordinates. They are scaled by the ratio of the screen frame
		// to the preview frame, then offset to the frame's lifted top-left corner.
		float scaleX = (float) framingRect.width() / framingRectInPreview.width();
		float scaleY = (float) framingRect.height() / framingRectInPreview.height();

		List<ResultPoint> currentPossible = possibleResultPoints;
		List<ResultPoint> currentLast = lastPossibleResultPoints;
		int frameLeft = framingRect.left;
		int frameTop = framingRect.top - frameOffset;
		// Fresh points are drawn large and bright, then an empty list is swapped in and they
		// become the last set, which the next pass draws small and faint. An empty fresh list
		// clears the last set, so a point disappears two passes after it arrives.
		if (currentPossible.isEmpty()) {
			lastPossibleResultPoints = null;
		} else {
			possibleResultPoints = new ArrayList<>(5);
			lastPossibleResultPoints = currentPossible;
			paint.setAlpha(160);
			paint.setColor(resultPointColor);
			synchronized (currentPossible) {
				for (ResultPoint point : currentPossible) {
					canvas.drawCircle((int) (point.getX() * scaleX) + frameLeft, (int) (point.getY() * scaleY) + frameTop, 6.0f, paint);
				}
			}
		}
		if (currentLast != null) {
			paint.setAlpha(80);
			paint.setColor(resultPointColor);
			synchronized (currentLast) {
				float radius = 3.0f;
				for (ResultPoint point : currentLast) {
					canvas.drawCircle((int) (point.getX() * scaleX) + frameLeft, (int) (point.getY() * scaleY) + frameTop, radius, paint);
				}
			}
		}
	}

}
