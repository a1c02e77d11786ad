/*
 * Extends the two-line item with a third TextView, which initViews creates in code and appends to
 * the root returned by the parent. It also adds setters for the left icon and the badge.
 * applyAttributes reads its own center* attributes into that view and then hands the same attrs to
 * the parent, so this class's settings are applied first and the parent's after. Every setter that
 * touches singleLineView needs initViews to have run with a non-null root.
 */
package com.fenvetix.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvetix.ui.R;
import com.fenvetix.ui.common.Dimension;
import com.squareup.picasso.Picasso;

/**
 * Two-line view with a third, single-line TextView appended after the root that super.initViews
 * returns.
 */
public class TwoLineSingleLineTextView extends TwoLineTextView {


    /**
     * Created in initViews; stays null when the parent's initViews returns null.
     */
    private TextView singleLineView;

    public TwoLineSingleLineTextView(Context context) {
        super(context);
    }

    public TwoLineSingleLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the text, not the hint, of the single-line view, which exists only after initViews
     * has returned a non-null root.
     */
    public final void setRightHint(CharSequence hint) {
        this.singleLineView.setText(hint);
    }

    /**
     * Loads the icon at url into the left icon; an empty url leaves the icon as it is.
     */
    public final void setLeftIconUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Looked up on every call; the inflated layout must contain a view with this id that
            // is an ImageView, or the cast fails.
            ImageView leftIcon = (ImageView) findViewById(R.id.left_icon);
            leftIcon.setVisibility(VISIBLE);
            // Picasso loads the image asynchronously and sets it on the view when done.
            Picasso.with(getContext()).load(url).into(leftIcon);
        }
    }

    /**
     * Shows the badge in the right text; an empty badge hides it.
     */
    public final void setBadgeText(String badge) {
        setRightText(badge);
        setRightTextVisibility(TextUtils.isEmpty(badge) ? GONE : VISIBLE);
    }

    private void setSecondLineHint(CharSequence secondLineHint) {
        this.singleLineView.setHint(secondLineHint);
    }

    private void setRightTextSize(float textSize) {
        this.singleLineView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }
    /**
     * Sets the single line's text color.
     */
    private void setRightIconResource(int secondLineTextColor) {
        this.singleLineView.setTextColor(secondLineTextColor);
    }
    /**
     * Sets the single line's hint text color.
     */
    private void setRightIconMarginRight(int secondLineHintTextColor) {
        this.singleLineView.setHintTextColor(secondLineHintTextColor);
    }

    /**
     * Applies the style, which is 0 when the attribute is missing, to a typeface based on
     * Typeface.DEFAULT.
     */
    private void setVerticalLineMarginRight(int secondLineTextStyle) {
        this.singleLineView.getPaint().setTypeface(Typeface.create(Typeface.DEFAULT, secondLineTextStyle));
    }
    /**
     * Sets the left margin; the cast holds for the LinearLayout.LayoutParams assigned in
     * initViews.
     */
    private void setRightTextColor(int leftMargin) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.singleLineView.getLayoutParams();
        layoutParams.leftMargin = leftMargin;
        this.singleLineView.setLayoutParams(layoutParams);
    }
    @Override
    protected final void applyAttributes(AttributeSet attrs) {

        if (attrs != null) {
            // Obtain common attributes
            TypedArray attrArray = getContext().obtainStyledAttributes(attrs, R.styleable.TwoLineSingleLineTextView);

            Dimension.dpToPx(10, getContext());

            // Gather parameters
            String centerText = attrArray.getString(R.styleable.TwoLineSingleLineTextView_centerText);
            String centerHint = attrArray.getString(R.styleable.TwoLineSingleLineTextView_centerHint);
            // Size and both colors use 0 as "not given": a value of exactly 0 skips the setter, so
            // a fully transparent color cannot be applied through these attributes.
            float centerTextSize = attrArray.getDimension(R.styleable.TwoLineSingleLineTextView_centerTextSize, 0);
            int centerTextColor = attrArray.getColor(R.styleable.TwoLineSingleLineTextView_centerTextColor, 0);
            int centerHintTextColor = attrArray.getColor(R.styleable.TwoLineSingleLineTextView_centerHintTextColor, 0);
            int centerTextStyle = attrArray.getInt(R.styleable.TwoLineSingleLineTextView_centerTextStyle, 0);
            int centerTextMarginLeft = (int) attrArray.getDimension(R.styleable.TwoLineSingleLineTextView_centerTextMarginLeft, 0);

            // Apply parameters
            if (centerText != null) {
                setRightHint(centerText);
            }
            if (centerHint != null) {
                setSecondLineHint(centerHint);
            }
            if (centerTextSize != 0) {
                setRightTextSize(centerTextSize);
            }
            if (centerTextColor != 0) {
                setRightIconResource(centerTextColor);
            }
            if (centerHintTextColor != 0) {
                setRightIconMarginRight(centerHintTextColor);
            }
            // Style and margin are applied unconditionally, so when absent they reset the view to
            // the default typeface style and a 0 left margin.
            setVerticalLineMarginRight(centerTextStyle);
            setRightTextColor(centerTextMarginLeft);

            attrArray.recycle();

            // Called only inside the non-null branch, so with null attrs the parent's attributes
            // are not applied either.
            super.applyAttributes(attrs);
        }
    }

    @Override
    protected final ViewGroup initViews(ViewGroup root) {

        // The parent inflates the two lines first, and the third view is added after them, so it
        // becomes the root's last child at that point.
        root = super.initViews(root);

        if (root == null) {
            return null;
        } else {
            TextView textView = this.singleLineView = new TextView(getContext());
            LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(textLayoutParams);

            root.addView(textView);
            return root;
        }
    }
}
