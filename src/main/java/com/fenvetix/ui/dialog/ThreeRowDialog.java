package com.fenvetix.ui.dialog;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Dialog whose content is three stacked rows: top (title), middle (message) and bottom (buttons).
 * Subclasses build each row; a null row is left out.
 */
public abstract class ThreeRowDialog extends BaseDialog {

    /**
     * Delegate of three-row dialogs; subclasses add their own callbacks.
     */
    public static class ThreeRowDialogDelegate extends BaseDialogDelegate {
    }

    private LinearLayout contentView;

    abstract View createTopView();

    abstract View createMiddleView();

    abstract View createBottomView();

    @Override
    View getContentView() {
        if (contentView == null) {
            contentView = new LinearLayout(getActivity());
            contentView.setOrientation(LinearLayout.VERTICAL);
            View[] rows = {createTopView(), createMiddleView(), createBottomView()};
            for (View row : rows) {
                if (row != null) {
                    contentView.addView(row, new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                }
            }
        }
        return contentView;
    }
}
