package com.fenvetix.ui.slidingmenu;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvetix.ui.R;

/**
 * One row of the side menu: a section marker that shows while the row is highlighted, the row's
 * icon and its title.
 */
public class ResideMenuItem extends LinearLayout {
    private final ImageView markerView;
    private final ImageView iconView;
    private final TextView titleView;

    /**
     * @param markerRes drawable shown beside the row while it is highlighted
     * @param iconRes   the row's icon
     */
    public ResideMenuItem(Context context, int markerRes, int iconRes, String title) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, padding, padding);
        LayoutInflater.from(context).inflate(R.layout.slide_menu_item, this);
        markerView = (ImageView) findViewById(R.id.left_icon);
        iconView = (ImageView) findViewById(R.id.iv_icon);
        titleView = (TextView) findViewById(R.id.tv_title);
        markerView.setImageResource(markerRes);
        iconView.setImageResource(iconRes);
        titleView.setText(title);
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    public void setIcon(int iconRes) {
        iconView.setImageResource(iconRes);
    }

    public void setHighlighted(boolean highlighted) {
        markerView.setVisibility(highlighted ? View.VISIBLE : View.INVISIBLE);
        titleView.setTypeface(null, highlighted ? Typeface.BOLD : Typeface.NORMAL);
    }
}
