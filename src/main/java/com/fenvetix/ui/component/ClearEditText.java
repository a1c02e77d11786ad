/*
 * An EditText that shows a clear icon as its right compound drawable only while it has focus and
 * holds text, and empties the text when a touch ends over that icon. It registers itself as its
 * own focus and text listener, so focus changes and typing both toggle the icon through
 * setClearIconVisible. The focused field caches the latest focus state for onTextChanged to read.
 */
package com.fenvetix.ui.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.fenvetix.ui.R;

public class ClearEditText extends EditText implements TextWatcher,
        View.OnFocusChangeListener
{
    private Drawable clearDrawable;
    private boolean focused;

    public ClearEditText(Context context)
    {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs)
    {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initClearButton();
    }

    private void initClearButton()
    {
        // Index 2 is the right drawable, so a drawableRight given in XML takes precedence over the
        // default icon.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null)
        {
            clearDrawable = getResources().getDrawable(R.drawable.l_edit_delete_selector);
        }
        // setCompoundDrawables needs explicit bounds, so they are set once from the icon's
        // intrinsic size.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(),
                clearDrawable.getIntrinsicHeight());
        // Hidden until the field gains focus with text in it.
        setClearIconVisible(false);
        // Because the view is its own focus listener, an outside setOnFocusChangeListener call
        // would replace it and stop focus from toggling the icon.
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            // Checking the current right drawable means taps clear the text only while the icon is
            // showing.
            if (getCompoundDrawables()[2] != null)
            {
                // The hit area covers the right padding region holding the icon, widened by 10 px
                // on each side.
                boolean touchable = event.getX() > getWidth() - getTotalPaddingRight() -10
                        && event.getX() < getWidth() - getPaddingRight() +10;
                if (touchable)
                {
                    // Clearing fires onTextChanged, which hides the icon while the field is
                    // focused.
                    this.setText("");
                }
            }
        }
        // The event still reaches EditText so cursor placement and focus work as usual.
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View view, boolean focused)
    {
        this.focused = focused;
        if (focused)
        {
            setClearIconVisible(getText().length() > 0);
        }
        else
        {
            setClearIconVisible(false);
        }
    }

    private void setClearIconVisible(boolean flag)
    {
        Drawable rightDrawable = flag ? clearDrawable : null;
        // The left, top and bottom drawables are passed back unchanged, so only the right one is
        // swapped.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], rightDrawable,
                getCompoundDrawables()[3]);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // Without focus the icon stays hidden even if text is set from code.
        if (focused)
        {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void afterTextChanged(Editable s)
    {

    }
}
