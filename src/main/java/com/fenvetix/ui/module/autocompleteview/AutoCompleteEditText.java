/*
 * Subclasses AutoCompleteTextView; its overrides of onFilterComplete and dismissDropDown each only
 * call the super method, so it behaves like the platform widget.
 */
package com.fenvetix.ui.module.autocompleteview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * Custom AutoCompleteTextView.
 */
public class AutoCompleteEditText extends AutoCompleteTextView {


    public AutoCompleteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFilterComplete(int count) {
        super.onFilterComplete(count);
    }

    @Override
    public void dismissDropDown() {
        super.dismissDropDown();
    }
}
