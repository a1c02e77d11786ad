package com.fenvetix.ui.module.refreshlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvetix.ui.R;

/**
 * A ListView with pull-to-refresh and load-more. Pulling the first row down past the header's
 * height and letting go starts a refresh; pulling up past the end of the list by the load-more
 * distance, or a tap on the footer, loads more. The listener is told, and the owner ends each with
 * stopRefresh / stopLoadMore.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

    /** The owner's part: load the first page again, or the next one. */
    public interface OnRefreshListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /** A scroll listener that is also told while the header or footer is being pulled. */
    public interface OnXScrollListener extends AbsListView.OnScrollListener {
        void onXScrolling();
    }

    /** Pull distance is divided by this, so the header follows the finger at a drag. */
    private static final float OFFSET_RATIO = 1.8f;

    private final LinearLayout headerView;
    private final View headerContent;
    private final View headerArrow;
    private final View headerProgress;
    private final TextView headerHint;
    private final TextView headerTime;
    private final int headerContentHeight;

    private final LinearLayout footerView;
    private final View footerContent;
    private final View footerProgress;
    private final TextView footerHint;
    private final int loadMoreDelta;

    private OnRefreshListViewListener refreshListener;
    private AbsListView.OnScrollListener scrollListener;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean footerAdded;
    private float lastY = -1;

    public RefreshListView(Context context) {
        this(context, null);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
        LayoutInflater inflater = LayoutInflater.from(context);

        headerView = (LinearLayout) inflater.inflate(R.layout.xlistview_header, this, false);
        headerContent = headerView.findViewById(R.id.xlistview_header_content);
        headerArrow = headerView.findViewById(R.id.xlistview_header_arrow);
        headerProgress = headerView.findViewById(R.id.xlistview_header_progressbar);
        headerHint = (TextView) headerView.findViewById(R.id.xlistview_header_hint_textview);
        headerTime = (TextView) headerView.findViewById(R.id.xlistview_header_time);
        headerContentHeight = getResources().getDimensionPixelSize(R.dimen.uiw_refresh_header_height);
        // the pulled height is the header's height in a frame: a list row of height 0 would be measured
        // at its whole content height
        LinearLayout headerFrame = new LinearLayout(context);
        headerFrame.addView(headerView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addHeaderView(headerFrame, null, false);

        footerView = (LinearLayout) inflater.inflate(R.layout.xlistview_footer, this, false);
        footerContent = footerView.findViewById(R.id.xlistview_footer_content);
        footerProgress = footerView.findViewById(R.id.xlistview_footer_progressbar);
        footerHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
        loadMoreDelta = getResources().getDimensionPixelSize(R.dimen.uiw_load_more_delta);
        footerContent.setVisibility(View.GONE);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes in once, after any rows the owner added, so that it stays last.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footerView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        if (enable) {
            footerContent.setVisibility(View.VISIBLE);
            setFooterState(false);
            footerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        } else {
            footerContent.setVisibility(View.GONE);
            footerView.setOnClickListener(null);
        }
    }

    public void setRefreshListViewListener(OnRefreshListViewListener listener) {
        refreshListener = listener;
    }

    /** The "last updated" line under the header's hint. */
    public void setRefreshTime(String time) {
        headerTime.setText(time);
    }

    /** Shows the header as refreshing and tells the listener, as a pull would. */
    public void startRefresh() {
        if (!pullRefreshEnabled || refreshing) {
            return;
        }
        setHeaderHeight(headerContentHeight);
        refreshing = true;
        setHeaderState(true, false);
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    public void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            setHeaderState(false, false);
            setHeaderHeight(0);
        }
    }

    public void stopLoadMore() {
        if (loadingMore) {
            loadingMore = false;
            footerProgress.setVisibility(View.INVISIBLE);
            setFooterState(false);
        }
    }

    /** Ends a refresh or load-more in progress and puts the header and footer back at rest. */
    public void resetItems() {
        stopRefresh();
        stopLoadMore();
        setHeaderHeight(0);
        setFooterMargin(0);
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastY = ev.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            float deltaY = ev.getRawY() - lastY;
            lastY = ev.getRawY();
            if (getFirstVisiblePosition() == 0 && (headerHeight() > 0 || deltaY > 0)) {
                if (pullRefreshEnabled && !refreshing) {
                    setHeaderHeight(headerHeight() + (int) (deltaY / OFFSET_RATIO));
                    setHeaderState(false, headerHeight() > headerContentHeight);
                    setSelection(0);
                    notifyXScrolling();
                }
            } else if (getLastVisiblePosition() == getCount() - 1 && (footerMargin() > 0 || deltaY < 0)) {
                if (pullLoadEnabled && !loadingMore) {
                    setFooterMargin(footerMargin() + (int) (-deltaY / OFFSET_RATIO));
                    setFooterState(footerMargin() > loadMoreDelta);
                    notifyXScrolling();
                }
            }
            break;
        default:
            lastY = -1;
            if (headerHeight() > 0 && !refreshing) {
                if (pullRefreshEnabled && headerHeight() > headerContentHeight) {
                    startRefresh();
                } else {
                    setHeaderHeight(0);
                }
            }
            if (footerMargin() > 0) {
                if (footerMargin() > loadMoreDelta) {
                    startLoadMore();
                }
                setFooterMargin(0);
            }
            break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    private void startLoadMore() {
        if (!pullLoadEnabled || loadingMore) {
            return;
        }
        loadingMore = true;
        footerProgress.setVisibility(View.VISIBLE);
        footerHint.setVisibility(View.INVISIBLE);
        if (refreshListener != null) {
            refreshListener.onLoadMore();
        }
    }

    private void notifyXScrolling() {
        if (scrollListener instanceof OnXScrollListener) {
            ((OnXScrollListener) scrollListener).onXScrolling();
        }
    }

    private int headerHeight() {
        return headerView.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = headerView.getLayoutParams();
        lp.height = Math.max(0, height);
        headerView.setLayoutParams(lp);
    }

    private void setHeaderState(boolean loading, boolean ready) {
        headerProgress.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
        headerArrow.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        headerHint.setText(loading ? R.string.uiw_header_hint_loading
                : ready ? R.string.uiw_header_hint_ready : R.string.uiw_header_hint_normal);
    }

    private int footerMargin() {
        return ((LinearLayout.LayoutParams) footerContent.getLayoutParams()).bottomMargin;
    }

    private void setFooterMargin(int margin) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footerContent.getLayoutParams();
        lp.bottomMargin = Math.max(0, margin);
        footerContent.setLayoutParams(lp);
    }

    private void setFooterState(boolean ready) {
        footerHint.setVisibility(View.VISIBLE);
        footerHint.setText(ready ? R.string.uiw_footer_hint_ready : R.string.uiw_footer_hint_normal);
    }
}
