package com.fenvetix.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvetix.ui.R;

/**
 * A settings row: an optional icon, the label, a value text, a tip dot for news and an arrow. The
 * label, value, icon and arrow visibility come from the LabelItemView attributes.
 */
public class LabelItemView extends LinearLayout {
    private ImageView iconView;
    private TextView labelText;
    private TextView valueText;
    private ImageView tipView;

    public LabelItemView(Context context) {
        this(context, null);
    }

    public LabelItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.uiw_label_item_view, this);
        iconView = (ImageView) findViewById(R.id.left_icon);
        labelText = (TextView) findViewById(R.id.title);
        valueText = (TextView) findViewById(R.id.right_text);
        tipView = (ImageView) findViewById(R.id.uiw_tip);
        if (attrs == null) {
            return;
        }
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LabelItemView);
        labelText.setText(ta.getString(R.styleable.LabelItemView_labelText));
        valueText.setText(ta.getString(R.styleable.LabelItemView_valueText));
        int icon = ta.getResourceId(R.styleable.LabelItemView_leftIconSrc, 0);
        if (icon != 0) {
            setIconResource(icon);
        }
        findViewById(R.id.right_arrow).setVisibility(
                ta.getInt(R.styleable.LabelItemView_rightArrowVisibility, View.VISIBLE));
        ta.recycle();
    }

    public final void setValue(String value) {
        valueText.setText(value);
    }

    public final void clearValue() {
        valueText.setText("");
    }

    /** The value's text view. */
    public final TextView getTextView() {
        return valueText;
    }

    public final ImageView getIconView() {
        return iconView;
    }

    /** Shows the icon with this drawable. */
    public final void setIconResource(int resId) {
        iconView.setImageResource(resId);
        iconView.setVisibility(View.VISIBLE);
    }

    public final void setLabelTextColor(int color) {
        labelText.setTextColor(color);
    }

    /** Shows or hides the red tip dot (View.VISIBLE / GONE). */
    public final void setTipVisibility(int visibility) {
        tipView.setVisibility(visibility);
    }

    /** Back to the row as inflated: no value and no tip. */
    public final void resetState() {
        clearValue();
        tipView.setVisibility(View.GONE);
    }
}
