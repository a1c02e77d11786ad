/*
 * A line chart drawn into an off-screen bitmap that is rebuilt only when the bitmap is missing or
 * marked dirty. Each rebuild scales every point into the view inside a 10 px margin, using the
 * extremes across all lines. It then hatches the area under the highlighted line, draws the
 * baseline and segments, and finally draws point markers while storing a 30 px hit circle on each
 * LinePoint. onTouchEvent tests those stored shapes to set selectedPoint and marks the buffer
 * dirty, so hits only register after a first draw.
 */
package com.fenvetix.ui.module.holographlibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class LineGraph extends View {

	private LineGraph$OnPointClickedListener pointClickListener;
	private ArrayList<Line> lines;
	private Bitmap buffer;
	Paint paint;
	private float minValue;
	private float unusedValue;
	private float maxValue;
	private float extremeX;
	/**
	 * When true, the min and max y getters return the stored values instead of rescanning; it
	 * starts false.
	 */
	private boolean cached;
	/**
	 * Index into lines whose area gets hatched; -1 matches no line.
	 */
	private int highlightedLine;
	/**
	 * -1 means no point is selected.
	 */
	private int selectedPoint;
	/**
	 * Forces onDraw to rebuild the bitmap; onTouchEvent sets it, and each rebuild clears it.
	 */
	private boolean dirty;

	public LineGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		lines = new ArrayList<Line>();
		minValue = 0.0f;
		unusedValue = 0.0f;
		maxValue = 0.0f;
		extremeX = 0.0f;
		cached = false;
		highlightedLine = -1;
		selectedPoint = -1;
		dirty = false;
	}

	/**
	 * Scans every point of every line for the largest y, starting from the first line's first
	 * point, so there must be a first line and it must have at least one point.
	 */
	private float getMaxValue() {
		float result;
		if (cached) {
			result = maxValue;
		} else {
			maxValue = lines.get(0).getFirstPoint().getY();
			for (Line line : lines) {
				for (LinePoint point : line.getPoints()) {
					if (point.getY() > maxValue) {
						maxValue = point.getY();
					}
				}
			}
			result = maxValue;
		}
		return result;
	}

	private float getMinValue() {
		float result;
		if (cached) {
			result = minValue;
		} else {
			float min = lines.get(0).getFirstPoint().getY();
			for (Line line : lines) {
				for (LinePoint point : line.getPoints()) {
					if (point.getY() < min) {
						min = point.getY();
					}
				}
			}
			minValue = min;
			result = minValue;
		}
		return result;
	}

	/**
	 * Unlike the y getters, the x extremes are recomputed on every call, and both write extremeX,
	 * so it holds whichever of them ran last.
	 */
	private float getMaxX() {
		float max = lines.get(0).getFirstPoint().getX();
		for (Line line : lines) {
			for (LinePoint point : line.getPoints()) {
				if (point.getX() > max) {
					max = point.getX();
				}
			}
		}
		extremeX = max;
		return extremeX;
	}

	private float getMinX() {
		float min = lines.get(0).getFirstPoint().getX();
		for (Line line : lines) {
			for (LinePoint point : line.getPoints()) {
				if (point.getX() < min) {
					min = point.getX();
				}
			}
		}
		extremeX = min;
		return extremeX;
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Without a buffer or the dirty flag, the cached bitmap is drawn as is.
		if (buffer == null || dirty) {
			buffer = Bitmap.createBitmap(getWidth(), getHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas bitmapCanvas = new Canvas(buffer);
			paint.reset();
			Path fillPath = new Path();
			// The plot keeps 10 px on every side: in a 300 x 200 view, points span x 10 to 290 and
			// y 190 (minimum) up to 10 (maximum).
			float lineFillHeight = getHeight() - 10.0F - 10.0F;
			float lineFillWidth = getWidth() - 20.0F;
			int lineIndex = 0;
			for (Line line : lines) {
				float maxY = getMaxValue();
				float minY = getMinValue();
				float maxX = getMaxX();
				float minX = getMinX();
				if (lineIndex == highlightedLine) {
					// hatch the whole area, then clear everything above the line
					paint.setColor(-16777216);
					paint.setAlpha(30);
					paint.setStrokeWidth(2.0F);
					// Diagonal strokes 20 px apart run from the baseline toward the left edge,
					// continuing while offset stays under width plus height, so the hatch reaches
					// the far corner.
					for (int offset = 10; offset - getWidth() < getHeight(); offset += 20) {
						bitmapCanvas.drawLine(offset, getHeight() - 10.0F, 0.0F,
								getHeight() - 10.0F - offset, paint);
					}
					paint.reset();
					// CLEAR mode erases whatever the following paths cover.
					paint.setXfermode(new PorterDuffXfermode(
							PorterDuff.Mode.CLEAR));
					float prevY = 0.0F;
					float prevX = 0.0F;
					int counter = 0;
					for (LinePoint point : line.getPoints()) {
						// Points are normalized against the extremes of all lines; if every y is
						// equal the ratio is 0/0, which is NaN.
						float ratioY = (point.getY() - minY) / (maxY - minY);
						float ratioX = (point.getX() - minX) / (maxX - minX);
						float pointX;
						float pointY;
						if (counter == 0) {
							pointX = 10.0F + ratioX * lineFillWidth;
							pointY = getHeight() - 10.0F
									- lineFillHeight * ratioY;
							fillPath.moveTo(pointX, pointY);
						} else {
							pointX = 10.0F + ratioX * lineFillWidth;
							pointY = getHeight() - 10.0F
									- ratioY * lineFillHeight;
							fillPath.lineTo(pointX, pointY);
							// A quad from the previous point and this one up to the top edge is
							// erased, so hatching remains only below the segment.
							Path areaPath = new Path();
							areaPath.moveTo(prevX, prevY);
							areaPath.lineTo(pointX, pointY);
							areaPath.lineTo(pointX, 0.0F);
							areaPath.lineTo(prevX, 0.0F);
							areaPath.close();
							bitmapCanvas.drawPath(areaPath, paint);
						}
						prevX = pointX;
						counter++;
						prevY = pointY;
					}
					// Also erases the 10 px side strips left and right of the plot, from the top
					// down to the baseline.
					fillPath.reset();
					fillPath.moveTo(0.0F, getHeight() - 10.0F);
					fillPath.lineTo(10.0F, getHeight() - 10.0F);
					fillPath.lineTo(10.0F, 0.0F);
					fillPath.lineTo(0.0F, 0.0F);
					fillPath.close();
					bitmapCanvas.drawPath(fillPath, paint);
					fillPath.reset();
					fillPath.moveTo(getWidth(), getHeight() - 10.0F);
					fillPath.lineTo(getWidth() - 10.0F, getHeight() - 10.0F);
					fillPath.lineTo(getWidth() - 10.0F, 0.0F);
					fillPath.lineTo(getWidth(), 0.0F);
					fillPath.close();
					bitmapCanvas.drawPath(fillPath, paint);
				}
				lineIndex++;
			}

			paint.reset();
			paint.setColor(-16777216);
			paint.setAlpha(50);
			paint.setAntiAlias(true);
			bitmapCanvas.drawLine(10.0F, getHeight() - 10.0F,
					getWidth() - 10.0F, getHeight() - 10.0F, paint);
			paint.setAlpha(255);

			for (Line line : lines) {
				float prevY = 0.0F;
				float maxY = getMaxValue();
				float minY = getMinValue();
				float maxX = getMaxX();
				float minX = getMinX();
				// ORing with 0xFF000000 makes the segment opaque whatever alpha the line color
				// carries; segments are drawn for every line, visible or not.
				paint.setColor(line.getColor() | 0xFF000000);
				paint.setStrokeWidth(6.0F);
				int counter = 0;
				float prevX = 0.0F;
				for (LinePoint point : line.getPoints()) {
					float ratioY = (point.getY() - minY) / (maxY - minY);
					float ratioX = (point.getX() - minX) / (maxX - minX);
					float pointX;
					float pointY;
					if (counter == 0) {
						pointX = 10.0F + ratioX * lineFillWidth;
						pointY = getHeight() - 10.0F - lineFillHeight * ratioY;
					} else {
						pointX = ratioX * lineFillWidth + 10.0F;
						pointY = getHeight() - 10.0F - ratioY * lineFillHeight;
						bitmapCanvas.drawLine(prevX, prevY, pointX, pointY, paint);
					}
					prevY = pointY;
					counter++;
					prevX = pointX;
				}
			}

			// index runs over the points of all visible lines
			int pointIndex = 0;
			for (Line line : lines) {
				float maxY = getMaxValue();
				float minY = getMinValue();
				float maxX = getMaxX();
				float minX = getMinX();
				paint.setColor(line.getColor());
				paint.setStrokeWidth(6.0F);
				paint.setStrokeCap(Paint.Cap.ROUND);
				// Markers are a gray circle of radius 10 with a white centre of radius 5. The 30
				// px circle path and its bounding square are stored on the point for onTouchEvent.
				if (line.isVisible()) {
					for (LinePoint point : line.getPoints()) {
						float ratioY = (point.getY() - minY) / (maxY - minY);
						float pointX = (point.getX() - minX) / (maxX - minX)
								* lineFillWidth + 10.0F;
						float pointY = getHeight() - 10.0F - ratioY * lineFillHeight;
						paint.setColor(-7829368);
						bitmapCanvas.drawCircle(pointX, pointY, 10.0F, paint);
						paint.setColor(-1);
						bitmapCanvas.drawCircle(pointX, pointY, 5.0F, paint);
						Path pointPath = new Path();
						pointPath.addCircle(pointX, pointY, 30.0F, Path.Direction.CW);
						point.setPath(pointPath);
						point.setRegion(new Region((int) (pointX - 30.0F),
								(int) (pointY - 30.0F), (int) (pointX + 30.0F),
								(int) (pointY + 30.0F)));
						// The selected point gets a translucent blue disc of radius 30, but only
						// when a point-click listener is set.
						if (selectedPoint == pointIndex
								&& pointClickListener != null) {
							paint.setColor(Color.parseColor("#33B5E5"));
							paint.setAlpha(100);
							bitmapCanvas.drawPath(point.getPath(), paint);
							paint.setAlpha(255);
						}
						pointIndex++;
					}
				}
			}

			dirty = false;
		}

		canvas.drawBitmap(buffer, 0.0F, 0.0F, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Hit testing uses the shapes stored on each point in the last rebuild; points without
		// them are skipped but still advance the index.
		Point pt = new Point();
		pt.x = (int) event.getX();
		pt.y = (int) event.getY();
		Region r = new Region();
		int pointIndex = 0;

		for (Line line : lines) {
			for (LinePoint p : line.getPoints()) {
				if (p.getPath() != null && p.getRegion() != null) {
					r.setPath(p.getPath(), p.getRegion());
					// On ACTION_DOWN the last point whose circle contains the touch becomes
					// selected, and any ACTION_UP clears the selection.
					if (r.contains(pt.x, pt.y)
							&& event.getAction() == MotionEvent.ACTION_DOWN) {
						selectedPoint = pointIndex;
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						r.contains(pt.x, pt.y);
						selectedPoint = -1;
					}
				}
				pointIndex++;
			}
		}

		// Only down and up events trigger a rebuild; other events are consumed without a redraw,
		// and returning true keeps later events of the gesture coming to this view.
		if (event.getAction() == MotionEvent.ACTION_DOWN
				|| event.getAction() == MotionEvent.ACTION_UP) {
			dirty = true;
			postInvalidate();
		}

		return true;
	}
}
