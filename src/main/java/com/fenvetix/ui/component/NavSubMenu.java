package com.fenvetix.ui.component;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvetix.ui.common.Dimension;

import java.util.List;

/**
 * Drop-down menu under the navigation bar, opened and closed by toggle(). The selected option is
 * marked; choosing one closes the menu and reports it.
 */
public class NavSubMenu implements PopupWindow.OnDismissListener {

    public enum Width {
        WRAP_CONTENT, MATCH_PARENT
    }

    /** Where the menu drops: centred, at the right, or (null) at the left. */
    public enum Type {
        CENTER_POP, RIGHT_POP
    }

    public static class Option {
        public final String text;

        public Option(String text) {
            this.text = text;
        }
    }

    public interface OnSubMenuOptionClickListener {
        void onSubMenuOptionClick(int index, Option option);
    }

    public interface OnSubMenuOpenOrCloseListener {
        void onSubMenuOpenOrClose(boolean open);
    }

    private final View anchor;
    private final int offset;
    private final List<Option> options;
    private final OnSubMenuOptionClickListener optionListener;
    private final OnSubMenuOpenOrCloseListener openListener;
    private final Type type;
    private final PopupWindow popup;
    private int selectedIndex;

    public NavSubMenu(View anchor, Width width, int offset, List<Option> options,
                      OnSubMenuOptionClickListener optionListener, OnSubMenuOpenOrCloseListener openListener,
                      int selectedIndex, Type type) {
        this.anchor = anchor;
        this.offset = offset;
        this.options = options;
        this.optionListener = optionListener;
        this.openListener = openListener;
        this.selectedIndex = selectedIndex;
        this.type = type;
        popup = new PopupWindow(anchor.getContext());
        popup.setWidth(width == Width.MATCH_PARENT ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setOnDismissListener(this);
    }

    public final void toggle() {
        if (popup.isShowing()) {
            popup.dismiss();
            return;
        }
        popup.setContentView(createList());
        int gravity = type == Type.CENTER_POP ? Gravity.CENTER_HORIZONTAL
                : type == Type.RIGHT_POP ? Gravity.RIGHT : Gravity.LEFT;
        popup.showAtLocation(anchor, Gravity.TOP | gravity, 0, offset);
        if (openListener != null) {
            openListener.onSubMenuOpenOrClose(true);
        }
    }

    @Override
    public void onDismiss() {
        if (openListener != null) {
            openListener.onSubMenuOpenOrClose(false);
        }
    }

    private View createList() {
        LinearLayout list = new LinearLayout(anchor.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        int padding = Dimension.dpToPx(12, anchor.getContext());
        for (int i = 0; i < options.size(); i++) {
            final int index = i;
            TextView item = new TextView(anchor.getContext());
            item.setText(options.get(i).text);
            item.setPadding(padding, padding, padding, padding);
            item.setTextColor(i == selectedIndex ? Color.rgb(0x00, 0x99, 0xff) : Color.DKGRAY);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedIndex = index;
                    popup.dismiss();
                    if (optionListener != null) {
                        optionListener.onSubMenuOptionClick(index, options.get(index));
                    }
                }
            });
            list.addView(item);
        }
        return list;
    }
}
