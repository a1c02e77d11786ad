/*
 * Adds a two-line text block to the item view built by the parent. initViews inflates a layout
 * into the parent's root and caches its first-line and second-line TextViews, and the public
 * setters and getters act on those cached views. applyAttributes reads the TwoLineTextView
 * attribute set and pushes text, hint, size, color, style, gravity and margin into the two lines.
 * It then passes the attrs up to the parent. Both view fields are null until initViews has run
 * with a non-null root, so every setter and getter needs that first.
 */
package com.fenvetix.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvetix.ui.R;
import com.fenvetix.ui.common.Dimension;

public class TwoLineTextView extends IconItemView {

    /**
     * Both fields are filled from first_line_text and second_line_text in initViews.
     */
    private TextView firstLineView;
    private TextView secondLineView;

	public TwoLineTextView(Context context) {
		super(context);
	}

	public TwoLineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setFirstLineText(CharSequence text) {
		firstLineView.setText(text);
	}
	/**
	 * Takes a string resource id, resolved by TextView.setText(int).
	 */
	public final void setFirstLineText(int text) {
		firstLineView.setText(text);
	}

	/**
	 * Returns the displayed text as a String; an empty view gives an empty string, not null.
	 */
	public final String getFirstLineText() {
		return firstLineView.getText().toString();
	}

    private void setRightHint(CharSequence hint) {
        this.firstLineView.setHint(hint);
    }

    private void setRightTextSize(float textSize) {
        this.firstLineView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }
    /**
     * Sets the first line's text color; public so callers can change it after inflation.
     */
    public final void setFirstLineTextColor(int secondLineTextColor) {
        this.firstLineView.setTextColor(secondLineTextColor);
    }
    /**
     * Sets the first line's hint text color.
     */
    private void setRightIconMarginRight(int secondLineHintTextColor) {
        this.firstLineView.setHintTextColor(secondLineHintTextColor);
    }

    /**
     * Style 0 comes from a missing attribute and gives the default typeface's normal style.
     */
    private void setVerticalLineMarginRight(int secondLineTextStyle) {
        this.firstLineView.getPaint().setTypeface(Typeface.create(Typeface.DEFAULT, secondLineTextStyle));
    }
    /**
     * The cast holds only while the first line has margin-capable params, which
     * setRightTextMarginRight guarantees when it runs first.
     */
    private void setRightTextColor(int bottomMargin) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.firstLineView.getLayoutParams();
        layoutParams.bottomMargin = bottomMargin;
        this.firstLineView.setLayoutParams(layoutParams);
    }

	/**
	 * Hidden with GONE so the second line takes no space; no method here shows it again, but
	 * getSecondLineView exposes the view.
	 */
	public final void hideSecondLine(){
		secondLineView.setVisibility(GONE);
	}

	public final void setSecondLineText(CharSequence text) {
		secondLineView.setText( text );
	}

	public final String getSecondLineText() {
		return secondLineView.getText().toString();
	}

    public final TextView getSecondLineView() {
        return this.secondLineView;
    }
    private void setSecondLineHint(CharSequence secondLineHint) {
        this.secondLineView.setHint(secondLineHint);
    }

    private void setSecondLineTextSize(float textSize) {
        this.secondLineView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }
    /**
     * Sets the second line's text color.
     */
    public final void setLeftIconVisibility(int secondLineTextColor) {
        this.secondLineView.setTextColor(secondLineTextColor);
    }
    /**
     * Sets the second line's hint text color.
     */
    private void setRightHintTextColor(int secondLineHintTextColor) {
        this.secondLineView.setHintTextColor(secondLineHintTextColor);
    }

    private void setRightTextStyle(int secondLineTextStyle) {
        this.secondLineView.getPaint().setTypeface(Typeface.create(Typeface.DEFAULT, secondLineTextStyle));
    }
    /**
     * Replaces the first line's layout params with new WRAP_CONTENT LinearLayout params, dropping
     * any margins or size from the layout file. The value is used both as layout gravity and as
     * text gravity.
     */
    private void setRightTextMarginRight(int gravity) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = gravity;
        this.firstLineView.setLayoutParams(layoutParams);
        this.firstLineView.setGravity(gravity);
    }
    /**
     * Same as the first-line version, but for the second line; its params are replaced and nothing
     * restores a margin afterwards.
     */
    private void setRightTextBackground(int gravity) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = gravity;
        this.secondLineView.setLayoutParams(layoutParams);
        this.secondLineView.setGravity(gravity);
    }
    /**
     * Runs only when attrs is non-null and firstLineView exists, i.e. after initViews; otherwise
     * neither this class nor the parent applies attributes.
     */
    @Override
    protected void applyAttributes(AttributeSet attrs) {

        if ((attrs != null) && (this.firstLineView != null)) {
            // Obtain common attributes
            TypedArray attrArray = getContext().obtainStyledAttributes(attrs, R.styleable.TwoLineTextView);

            Dimension.dpToPx(10, getContext());

            // Gather parameters
            String firstLineText = attrArray.getString(R.styleable.TwoLineTextView_firstLineText);
            String firstLineHint = attrArray.getString(R.styleable.TwoLineTextView_firstLineHint);
            // Size and colors default to 0, and 0 is treated as "not given" below, so an explicit
            // 0 value has no effect.
            float firstLineTextSize = attrArray.getDimension(R.styleable.TwoLineTextView_firstLineTextSize, 0);
            int firstLineTextColor = attrArray.getColor(R.styleable.TwoLineTextView_firstLineTextColor, 0);
            int firstLineHintTextColor = attrArray.getColor(R.styleable.TwoLineTextView_firstLineHintTextColor, 0);
            int firstLineTextStyle = attrArray.getInt(R.styleable.TwoLineTextView_firstLineTextStyle, 0);
            int firstLineTextMarginBottom = (int) attrArray.getDimension(R.styleable.TwoLineTextView_firstLineTextMarginBottom, 0);

            String secondLineText = attrArray.getString(R.styleable.TwoLineTextView_secondLineText);
            String secondLineHint = attrArray.getString(R.styleable.TwoLineTextView_secondLineHint);
            float secondLineTextSize = attrArray.getDimension(R.styleable.TwoLineTextView_secondLineTextSize, 0);
            int secondLineTextColor = attrArray.getColor(R.styleable.TwoLineTextView_secondLineTextColor, 0);
            int secondLineHintTextColor = attrArray.getColor(R.styleable.TwoLineTextView_secondLineHintTextColor, 0);
            int secondLineTextStyle = attrArray.getInt(R.styleable.TwoLineTextView_secondLineTextStyle, 0);
            // Gravity defaults to Gravity.LEFT, so both lines are always re-laid out with new
            // params even when no gravity is given.
            int firstLineTextGravity = attrArray.getInt(R.styleable.TwoLineTextView_firstLineTextGravity, Gravity.LEFT);
            int secondLineTextGravity = attrArray.getInt(R.styleable.TwoLineTextView_secondLineTextGravity, Gravity.LEFT);
            // Apply parameters
            if (firstLineText != null) {
                setFirstLineText(firstLineText);
            }
            if (firstLineHint != null) {
                setRightHint(firstLineHint);
            }
            if (firstLineTextSize != 0) {
                setRightTextSize(firstLineTextSize);
            }
            if (firstLineTextColor != 0) {
                setFirstLineTextColor(firstLineTextColor);
            }
            if (firstLineHintTextColor != 0) {
                setRightIconMarginRight(firstLineHintTextColor);
            }
            // Style is applied even when absent, resetting the first line to the normal default
            // typeface.
            setVerticalLineMarginRight(firstLineTextStyle);


            if (secondLineText != null) {
                setSecondLineText(secondLineText);
            }
            if (secondLineHint != null) {
                setSecondLineHint(secondLineHint);
            }
            if (secondLineTextSize != 0) {
                setSecondLineTextSize(secondLineTextSize);
            }
            if (secondLineTextColor != 0) {
                setLeftIconVisibility(secondLineTextColor);
            }
            if (secondLineHintTextColor != 0) {
                setRightHintTextColor(secondLineHintTextColor);
            }
            setRightTextStyle(secondLineTextStyle);
            // The margin step must run after this one, which replaces the first line's params.
            setRightTextMarginRight(firstLineTextGravity);
            setRightTextColor(firstLineTextMarginBottom);
            setRightTextBackground(secondLineTextGravity);

            attrArray.recycle();

            // TwoLineSingleLineTextView calls this after its own attributes, so this class's
            // values are applied after the subclass's.
            super.applyAttributes(attrs);
        }
    }

	@Override
	protected ViewGroup initViews(ViewGroup root) {

        root = super.initViews(root);

        if (root == null) {
            return null;
        } else {
        	LayoutInflater inflater = LayoutInflater.from(getContext());
            inflater.inflate(R.layout.l_twolinetextview, root);

            // Looked up through this view rather than root, so root has to be in this view's
            // hierarchy for both lookups to succeed.
            firstLineView = (TextView)this.findViewById(R.id.first_line_text);
            secondLineView = (TextView)this.findViewById(R.id.second_line_text);

            return root;
        }
    }
}
