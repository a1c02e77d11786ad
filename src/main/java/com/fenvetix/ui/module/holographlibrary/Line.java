/*
 * One series for LineGraph: its points in drawing order, a color for its segments, and a
 * visibility flag that decides whether its point markers are drawn.
 */
package com.fenvetix.ui.module.holographlibrary;

import java.util.ArrayList;

public class Line {
	private int color;
	private ArrayList<LinePoint> points;
	private boolean visible;

	public Line() {
		points = new ArrayList<LinePoint>();
		visible = true;
	}


	public final int getColor() {
		return color;
	}

	public final ArrayList<LinePoint> getPoints() {
		return points;
	}

	public final LinePoint getFirstPoint() {
		LinePoint point = points.get(0);
		return point;
	}

	public final boolean isVisible() {
		return visible;
	}

}
