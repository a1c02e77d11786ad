/*
 * Adds a single-line TextView to the container that IconItemView.initViews returns. It styles that
 * label from the SingleLineTextView attributes, then passes the same attributes to the parent.
 */
package com.fenvetix.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvetix.ui.R;
import com.fenvetix.ui.common.Dimension;

/**
 * 以文本的形式展现的单行显示的条目View
 */
public class SingleLineTextView extends IconItemView {

    // UI widget
    private TextView label;

    // Constructor
    public SingleLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Properties
    private void setRightHint(CharSequence rightHint) {
        // Sets the label's text, not a hint.
        label.setText(rightHint);
    }

    private void setLabelHint(CharSequence labelHint) {
        label.setHint(labelHint);
    }

    private void setRightTextSize(float textSize) {
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Sets the label's text colour.
     */
    private void setLeftIconMarginRight(int textColor) {
        label.setTextColor(textColor);
    }

    /**
     * Sets the label's hint colour.
     */
    private void setLeftIconVisibility(int textColor) {
        label.setHintTextColor(textColor);
    }

    /**
     * Builds a typeface from the default one with the given style flags (0 normal, 1 bold, 2
     * italic, 3 both) and puts it on the label's paint.
     */
    private void setRightIconResource(int textStyle) {
        TextPaint paint = label.getPaint();
        Typeface origin = Typeface.DEFAULT;
        Typeface normal = Typeface.create(origin, textStyle);
        paint.setTypeface(normal);
    }

    // Override
    /**
     * 读取布局属性
     */
    @Override
    protected final void applyAttributes(AttributeSet attrs) {
        // Skipped while label is null, so it takes effect only after initViews has created the
        // label.
        if (attrs != null && label != null) {

            TypedArray typedArray = getContext()
                    .obtainStyledAttributes(attrs, R.styleable.SingleLineTextView);

            int padding = Dimension.dpToPx(10f, getContext());

            // leftText becomes the label's text and leftHint its hint; a missing string leaves
            // them unchanged.
            String rightHintStr = typedArray.getString(R.styleable.SingleLineTextView_leftText);
            if(rightHintStr != null)setRightHint(rightHintStr);

            String labelHintStr=typedArray.getString(R.styleable.SingleLineTextView_leftHint);
            if(labelHintStr != null)setLabelHint(labelHintStr);

            float textSize = typedArray.getDimension(R.styleable.SingleLineTextView_leftTextSize, 0f);
            // A size of 0 means the attribute is unset, so the label keeps its current size.
            if(textSize != 0f)setRightTextSize(textSize);

            // An unset colour falls back to Color.BLACK, which is not 0, so the label turns black;
            // only an explicit colour of 0 leaves it unchanged.
            int textColor = typedArray.getColor(R.styleable.SingleLineTextView_leftTextColor, Color.BLACK);
            if(textColor != 0)setLeftIconMarginRight(textColor);

            int hintTextColor=typedArray.getColor(R.styleable.SingleLineTextView_leftHintTextColor,0);
            // The hint colour defaults to 0, so it is applied only when set.
            if(hintTextColor!=0)setLeftIconVisibility(hintTextColor);

            int rightTextStyle= typedArray.getInt(R.styleable.SingleLineTextView_leftTextStyle, 0);
            // Always applied; when unset, the style is 0, so the label gets the normal default
            // typeface.
            setRightIconResource(rightTextStyle);

            typedArray.recycle();

            // The parent's attributes are applied only inside this branch, after the label's own.
            super.applyAttributes(attrs);
        }
    }

    @Override
    protected final ViewGroup initViews(ViewGroup leftside) {
        // The parent builds the container; the label below is appended to it as its last child.
        ViewGroup labelView = super.initViews(leftside);

        // When the parent adds no label container, the label is not created, and applyAttributes
        // then skips its own attributes.
        if (labelView == null) {
            return null;
        }

        label = new TextView(getContext());
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        label.setLayoutParams(labelParams);
        label.setVisibility(VISIBLE);

        // Assign Style
        label.setSingleLine();

        labelView.addView(label);
        return labelView;
    }
}
