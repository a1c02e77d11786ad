/*
 * A data point for LineGraph: x and y place it on the chart, and onDraw stores a 30 px circle path
 * plus its bounding region here, which onTouchEvent uses for hit testing.
 */
package com.fenvetix.ui.module.holographlibrary;

import android.graphics.Path;
import android.graphics.Region;

public class LinePoint {
    private float x;
    private float y;
    private Region region;
    private Path path;

    public LinePoint() {
        x = 0.0F;
        y = 0.0F;
    }

    public final float getX() {
        return x;
    }

    public final float getY() {
        return y;
    }

    public final Region getRegion() {
        return region;
    }

    public final void setRegion(Region value) {
        region = value;
    }

    public final Path getPath() {
        return path;
    }

    public final void setPath(Path value) {
        path = value;
    }
}
