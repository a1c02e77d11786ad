/*
 * initViews inflates the row layout into the container the base class returns, looks up the six
 * child views, and registers this object as click listener on the five clickable parts. It returns
 * the left text container, which is where subclasses such as FromToInfoItemView inflate their own
 * content. applyAttributes then feeds the IconItemView attributes into the private setters, with
 * GONE visibilities and a shared default margin as fallbacks, and hands the attributes to the base
 * class last. onClick maps a clicked child to an ItemType while a listener is present.
 */
package com.fenvetix.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvetix.ui.R;
import com.fenvetix.ui.common.Dimension;

/**
 * Row item with a left icon, a left content area, and a right side made of text, icon, arrow and
 * an optional vertical line. The child views exist only after initViews, so every setter
 * needs it to have run first.
 */
public class IconItemView extends BaseItemView implements View.OnClickListener {

    /**
     * Unknown stays for any clicked view that is not one of the five listened-to children.
     */
    public static enum ItemType {
        Unknown, LeftIcon, LeftContent, RightText, RightIcon, RightArrow
    }

    /**
     * Declares no methods; onClick only checks whether itemClickListener is non-null.
     */
    public static interface OnClickItemListener {

    }

    private ImageView leftIcon;

    /**
     * Returned by initViews, so content that subclasses inflate lands inside this group.
     */
    private ViewGroup leftTextContainer;

    private LineShape verticalLine;

    private TextView rightText;

    private ImageView rightIcon;

    private ImageView rightArrow;

    /**
     * Mirrors the last value passed to setVerticalLine.
     */
    private boolean verticalLineVisible;

    private boolean clickEnabled;

    private OnClickItemListener itemClickListener;

    public IconItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconItemView(Context context) {
        super(context);
    }

    /**
     * ImageView, TextView and ViewGroup keep Object's equals, so each test is an identity check
     * against the fields filled in initViews, tried in order until the first match.
     */
    @Override
    public void onClick(View v) {
        if (this.itemClickListener != null) {
            ItemType type = ItemType.Unknown;
            if (v.equals(this.leftIcon)) {
                type = ItemType.LeftIcon;
            } else if (v.equals(this.leftTextContainer)) {
                type = ItemType.LeftContent;
            } else if (v.equals(this.rightText)) {
                type = ItemType.RightText;
            } else if (v.equals(this.rightIcon)) {
                type = ItemType.RightIcon;
            } else if (v.equals(this.rightArrow)) {
                type = ItemType.RightArrow;
            }
        }
    }

    /**
     * Throws a NullPointerException if called before initViews has filled leftIcon. The same
     * holds for the other setters and getters here.
     */
    public final void setLeftIcon(Drawable leftIcon) {
        this.leftIcon.setImageDrawable(leftIcon);
    }

    public final void setLeftIconResource(int leftIcon) {
        this.leftIcon.setImageResource(leftIcon);
    }

    /**
     * The cast needs the icon's parent in the inflated layout to supply margin-capable layout
     * params, else it throws ClassCastException; setting the params back triggers a new layout.
     * The other margin setters share this rule.
     */
    private void setLeftIconMarginRight(int marginRight) {
        ViewGroup.MarginLayoutParams temp = (ViewGroup.MarginLayoutParams) leftIcon.getLayoutParams();
        temp.rightMargin = marginRight;
        this.leftIcon.setLayoutParams(temp);
    }

    private void setLeftIconVisibility(int visibility) {
        this.leftIcon.setVisibility(visibility);
    }

    public final void setRightIcon(Drawable rightIcon) {
        this.rightIcon.setImageDrawable(rightIcon);
    }

    private void setRightIconResource(int leftIcon) {
        this.rightIcon.setImageResource(leftIcon);
    }

    private void setRightIconMarginRight(int marginRight) {
        ViewGroup.MarginLayoutParams temp = (ViewGroup.MarginLayoutParams) rightIcon.getLayoutParams();
        temp.rightMargin = marginRight;
        this.rightIcon.setLayoutParams(temp);
    }

    public final void setRightIconVisibility(int visibility) {
        this.rightIcon.setVisibility(visibility);
    }

    public final ImageView getRightIcon() {
        return rightIcon;
    }

    public final TextView getRightText() {
        return rightText;
    }

    public final void setRightArrowVisibility(int visibility) {
        this.rightArrow.setVisibility(visibility);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden line takes no space in the row.
     */
    private void setVerticalLine(boolean show) {
        this.verticalLineVisible = show;
        if (show) {
            this.verticalLine.setVisibility(View.VISIBLE);
        } else {
            this.verticalLine.setVisibility(View.GONE);
        }
    }

    private void setVerticalLineMarginRight(int marginRight) {
        ViewGroup.MarginLayoutParams temp = (ViewGroup.MarginLayoutParams) verticalLine.getLayoutParams();
        temp.rightMargin = marginRight;
        this.verticalLine.setLayoutParams(temp);
    }

    public final void setRightTextVisibility(int visibility) {
        this.rightText.setVisibility(visibility);
    }

    public final void setRightText(CharSequence text) {
        this.rightText.setText(text);
    }

    public final void resetRightText() {
        this.rightText.setText(R.string.text_empty);
    }

    private void setRightHint(CharSequence hint) {
        this.rightText.setHint(hint);
    }

    /**
     * Size is in raw pixels, matching TypedArray.getDimension, which already returns pixels.
     */
    private void setRightTextSize(float size) {
        rightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    private void setRightTextColor(int color) {
        rightText.setTextColor(color);
    }

    private void setRightHintTextColor(int color) {
        rightText.setHintTextColor(color);
    }

    /**
     * style is a Typeface style flag such as Typeface.BOLD, applied with the default family to the
     * text's paint.
     */
    private void setRightTextStyle(int style) {
        rightText.getPaint().setTypeface(Typeface.create(Typeface.DEFAULT, style));
    }

    private void setRightTextMarginRight(int marginRight) {
        ViewGroup.MarginLayoutParams temp = (ViewGroup.MarginLayoutParams) rightText.getLayoutParams();
        temp.rightMargin = marginRight;
        this.rightText.setLayoutParams(temp);
    }

    private void setRightTextBackground(int resid) {
        rightText.setBackgroundResource(resid);
    }

    /**
     * Overrides the clickable state that setOnClickListener in initViews turned on for all five
     * parts; with the default false, none of them takes clicks.
     */
    private void setClickEnabled(boolean enabled) {
        this.clickEnabled = enabled;
        if (this.clickEnabled) {
            leftIcon.setClickable(true);
            leftTextContainer.setClickable(true);
            rightText.setClickable(true);
            rightIcon.setClickable(true);
            rightArrow.setClickable(true);
        } else {
            leftIcon.setClickable(false);
            leftTextContainer.setClickable(false);
            rightText.setClickable(false);
            rightIcon.setClickable(false);
            rightArrow.setClickable(false);
        }
    }

    @Override
    protected void applyAttributes(AttributeSet attrs) {
        // Without attributes, or before initViews has created rightArrow, nothing is applied and
        // the base class's applyAttributes is not reached either.
        if ((attrs == null) || (rightArrow == null)) {
            return;
        }

        // 默认不显示小箭头
        setRightArrowVisibility(View.INVISIBLE);

        // 默认不显示竖线
        setVerticalLine(false);

        // Recycled before super.applyAttributes, so nothing may be read from it after that call.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.IconItemView);

        // Shared fallback right margin for the left icon, right icon, vertical line and right
        // text.
        int defaultMargin = Dimension.dpToPx(10, getContext());

        setLeftIconResource(typedArray.getResourceId(R.styleable.IconItemView_leftIconSrc, 0));
        setLeftIconMarginRight((int) typedArray.getDimension(R.styleable.IconItemView_leftIconMarginRight, defaultMargin));
        // The raw attribute integer goes straight to setVisibility, so it must use View's VISIBLE,
        // INVISIBLE or GONE codes; an absent attribute means GONE.
        setLeftIconVisibility(typedArray.getInt(R.styleable.IconItemView_leftIconVisibility, View.GONE));

        setRightIconResource(typedArray.getResourceId(R.styleable.IconItemView_rightIconSrc, 0));
        setRightIconVisibility(typedArray.getInt(R.styleable.IconItemView_rightIconVisibility, View.GONE));
        setRightIconMarginRight((int) typedArray.getDimension(R.styleable.IconItemView_rightIconMarginRight, defaultMargin));

        // An absent attribute gives GONE, so by default the arrow takes no space.
        setRightArrowVisibility(typedArray.getInt(R.styleable.IconItemView_rightArrowVisibility, View.GONE));

        setVerticalLine(typedArray.getBoolean(R.styleable.IconItemView_isVerticalLine, false));
        setVerticalLineMarginRight((int) typedArray.getDimension(R.styleable.IconItemView_verticalLineMarginRight, defaultMargin));

        // Text and hint are set only when present; otherwise the values from the inflated layout
        // remain.
        String rightTextValue = typedArray.getString(R.styleable.IconItemView_rightText);
        if (rightTextValue != null) {
            setRightText(rightTextValue);
        }
        String rightHint = typedArray.getString(R.styleable.IconItemView_rightHint);
        if (rightHint != null) {
            setRightHint(rightHint);
        }

        // 0 means unset for the size and both colours, so an explicit size of 0 or a fully
        // transparent black colour is ignored.
        float rightTextSize = typedArray.getDimension(R.styleable.IconItemView_rightTextSize, 0);
        if (rightTextSize != 0) {
            setRightTextSize(rightTextSize);
        }
        int rightTextColor = typedArray.getColor(R.styleable.IconItemView_rightTextColor, 0);
        if (rightTextColor != 0) {
            setRightTextColor(rightTextColor);
        }
        int rightHintTextColor = typedArray.getColor(R.styleable.IconItemView_rightHintTextColor, 0);
        if (rightHintTextColor != 0) {
            setRightHintTextColor(rightHintTextColor);
        }
        // Style is always applied, NORMAL when absent.
        setRightTextStyle(typedArray.getInt(R.styleable.IconItemView_rightTextStyle, Typeface.NORMAL));

        setRightTextMarginRight((int) typedArray.getDimension(R.styleable.IconItemView_rightTextMarginRight, defaultMargin));
        setRightTextBackground(typedArray.getResourceId(R.styleable.IconItemView_rightTextBackground, 0));
        setRightTextVisibility(typedArray.getInt(R.styleable.IconItemView_rightTextVisibility, View.GONE));

        setClickEnabled(typedArray.getBoolean(R.styleable.IconItemView_enableOnClickItemEvents, false));
        typedArray.recycle();

        // The base class reads its own attributes after this class has applied its own.
        super.applyAttributes(attrs);
    }

    @Override
    protected ViewGroup initViews(ViewGroup parent) {
        // A null container from the base class skips inflation and leaves every child field null.
        ViewGroup container = super.initViews(parent);
        if (container == null) {
            return null;
        }
        LayoutInflater.from(getContext()).inflate(R.layout.l_rowitemview, container);
        leftIcon = (ImageView) findViewById(R.id.left_icon);
        leftTextContainer = (ViewGroup) findViewById(R.id.left_text_container);
        // setOnClickListener below also makes each view clickable; setClickEnabled in
        // applyAttributes decides the final state.
        leftTextContainer.setClickable(true);
        verticalLine = (LineShape) findViewById(R.id.right_line);
        rightText = (TextView) findViewById(R.id.right_text);
        rightIcon = (ImageView) findViewById(R.id.right_icon);
        rightArrow = (ImageView) findViewById(R.id.right_arrow);

        leftIcon.setOnClickListener(this);
        leftTextContainer.setOnClickListener(this);
        rightText.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
        // Returns the left text container rather than container, so a subclass calling
        // super.initViews receives that inner group.
        return leftTextContainer;
    }

}
