/*
 * Makes the list report the full height of all its rows, so it can sit inside another scrolling
 * container.
 */
package com.fenvetix.ui.module;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class CustomNestListView extends ListView {
    public CustomNestListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomNestListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The size is shifted right by two because a measure spec keeps its mode in the top two bits,
     * and a larger size would overwrite the mode.
     */
    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // 以AT_MOST和极大的高度测量，嵌套在滚动容器中时展开全部条目
        super.onMeasure(widthMeasureSpec,MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
