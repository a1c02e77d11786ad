package com.fenvetix.triplink.activity.business.jiaoyijilu;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

import com.fenvetix.ui.module.refreshlistview.RefreshListView;

/**
 * A pull-to-refresh list that keeps the header row of the section being scrolled through drawn
 * at its top. The rows of the view types the adapter names as pinned are the section headers.
 */
public class PinnedSectionRefreshListView extends RefreshListView {

    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private View pinnedView;
    private int pinnedPosition = -1;

    public PinnedSectionRefreshListView(Context context) {
        super(context);
    }

    public PinnedSectionRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void handleDataChanged() {
        super.handleDataChanged();
        pinnedView = null;
    }

    /** The adapter position of the header row of the section at the top, or -1. */
    private int findSectionPosition(PinnedSectionListAdapter adapter, int firstPosition) {
        for (int p = Math.min(firstPosition, adapter.getCount() - 1); p >= 0; p--) {
            if (adapter.isItemViewTypePinned(adapter.getItemViewType(p))) {
                return p;
            }
        }
        return -1;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        ListAdapter a = getAdapter();
        while (a instanceof android.widget.WrapperListAdapter) {
            a = ((android.widget.WrapperListAdapter) a).getWrappedAdapter();
        }
        if (!(a instanceof PinnedSectionListAdapter) || getChildCount() == 0) {
            return;
        }
        PinnedSectionListAdapter adapter = (PinnedSectionListAdapter) a;
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        // with the list's own header (the pull-to-refresh one) shown, the first section row is below it;
        // a header row already at the very top needs no copy drawn over it either
        if (first < 0) {
            return;
        }
        int section = findSectionPosition(adapter, first);
        if (section < 0 || (section == first && getChildAt(0).getTop() >= 0)) {
            return;
        }
        if (section != pinnedPosition || pinnedView == null) {
            pinnedView = adapter.getView(section, section == pinnedPosition ? pinnedView : null, this);
            pinnedPosition = section;
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            pinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            pinnedView.layout(0, 0, width, pinnedView.getMeasuredHeight());
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        pinnedView.draw(canvas);
        canvas.restore();
    }
}
