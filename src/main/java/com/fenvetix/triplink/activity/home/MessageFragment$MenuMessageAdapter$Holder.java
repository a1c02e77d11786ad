/*
 * Holds the four views of one message row, filled by the adapter's getView.
 */
package com.fenvetix.triplink.activity.home;

import android.widget.ImageView;
import android.widget.TextView;

class MessageFragment$MenuMessageAdapter$Holder {
    public ImageView selectIcon;
    public TextView titleView;
    public TextView contentView;
    public TextView timeView;
}
