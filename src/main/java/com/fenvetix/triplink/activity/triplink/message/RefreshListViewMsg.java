package com.fenvetix.triplink.activity.triplink.message;

public class RefreshListViewMsg extends com.fenvetix.ui.module.refreshlistview.RefreshListView {
    public RefreshListViewMsg(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
}
