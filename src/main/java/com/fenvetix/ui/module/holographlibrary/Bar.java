/*
 * Holds the data and display flags for one bar that BarGraph turns into an item view. Its value
 * sets the bar's height relative to the largest value in the list, and a non-zero color or
 * background resource replaces the default white drawable. The shown flags decide which of the
 * value, top and bottom texts appear; top text starts visible, while value text and bottom text
 * start hidden.
 */
package com.fenvetix.ui.module.holographlibrary;

import com.fenvetix.ui.R;

public class Bar {
    private boolean bottomTextShown;
    private String label;
    private String bottomText;
    private String topText;
    /**
     * Zero, the default, leaves BarGraph's white bar drawable in place; any other value is applied
     * as the rect's background color.
     */
    private int color;
    /**
     * Scaled against the largest value among the bars passed to BarGraph, so a bar at half the
     * maximum gets half of the available height.
     */
    private float value;
    private String valueText;
    private boolean valueShown;
    private boolean topTextShown;
    private boolean selected;
    /**
     * A non-zero resource ID replaces the rect background in BarGraph, and it wins over color
     * because it is applied after it.
     */
    private int backgroundResource;
    private int dimColor;
    private int brightColor;

    /**
     * Texts start as empty strings, and dimColor and brightColor start as color resource IDs
     * rather than resolved ARGB values.
     */
    public Bar() {
        dimColor = R.color.color_white_10;
        brightColor = R.color.color_white_80;
        label = "";
        topText = "";
        bottomText = "";
        valueText = "";
        valueShown = false;
        topTextShown = true;
        selected = false;
        bottomTextShown = false;
    }

    public final int getColor() {
        return color;
    }

    public final void setColor(int value) {
        color = value;
    }

    public final int getBackgroundResource() {
        return backgroundResource;
    }

    public final String getLabel() {
        return label;
    }

    public final void setLabel(String value) {
        label = value;
    }

    public final float getValue() {
        return value;
    }

    public final void setValue(float value) {
        this.value = value;
    }

    public final String getTopText() {
        return topText;
    }

    public final void setTopText(String text) {
        topText = text;
    }

    public final String getBottomText() {
        return bottomText;
    }

    public final void setBottomText(String text) {
        bottomText = text;
    }

    public final String getValueText() {
        return valueText;
    }

    public final boolean isValueShown() {
        return valueShown;
    }

    public final boolean isTopTextShown() {
        return topTextShown;
    }

    public final void setTopTextShown(boolean value) {
        topTextShown = value;
    }

    public final boolean isBottomTextShown() {
        return bottomTextShown;
    }

    /**
     * Bottom text can only be switched on; nothing in this class clears the flag again.
     */
    public final void showBottomText() {
        bottomTextShown = true;
    }

    public final int getDimColor() {
        return dimColor;
    }

    public final void setDimColor(int value) {
        dimColor = value;
    }

    public final int getBrightColor() {
        return brightColor;
    }

    public final void setBrightColor(int value) {
        brightColor = value;
    }

    public final void select() {
        selected = true;
    }
}
