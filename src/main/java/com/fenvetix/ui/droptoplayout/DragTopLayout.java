package com.fenvetix.ui.droptoplayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A top view (the first child) above a content view (the second child). Dragging the content up
 * folds the top view away until only the collapse offset of it is left; dragging it down opens it
 * again. The panel listener hears the open ratio as it moves: 0 folded, 1 open, above 1 while the
 * content is over-dragged past the open position.
 */
public class DragTopLayout extends ViewGroup {

    public interface PanelListener {
        void onSliding(float ratio);
    }

    /** How far past the open position an over-drag may go, as a share of the drag range. */
    private static final float MAX_OVER_DRAG = 0.5f;

    private final int touchSlop;
    private PanelListener panelListener;
    private int collapseOffset;
    private boolean touchMode;
    private boolean overDrag;
    private boolean captureTop;
    private boolean snap;
    private boolean pinTop;

    /** 0 folded, 1 open. */
    private float ratio;
    private float downY;
    private float downRatio;
    private boolean dragging;

    public DragTopLayout(Context context) {
        this(context, null);
    }

    public DragTopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Shows the top view fully. */
    public void openTopView() {
        setRatio(1f);
    }

    /** Vertical drags on the content move the panel; without it the layout ignores touches. */
    public void enableTouchMode() {
        touchMode = true;
    }

    public void setPanelListener(PanelListener listener) {
        panelListener = listener;
    }

    /** The content may be pulled down past the open position; it goes back when let go. */
    public void enableOverDrag() {
        overDrag = true;
    }

    /** Drags that start on the top view move the panel too, not only those on the content. */
    public void captureTopView() {
        captureTop = true;
    }

    /** When let go, the panel settles fully open or fully folded, whichever is nearer. */
    public void enableSnap() {
        snap = true;
    }

    /** The top view stays in place and the content slides over it, instead of pushing it up. */
    public void pinTopView() {
        pinTop = true;
    }

    /** Height of the top view, in pixels, still shown when it is folded. */
    public void setCollapseOffset(int px) {
        collapseOffset = px;
        requestLayout();
    }

    private View topView() {
        return getChildAt(0);
    }

    private View contentView() {
        return getChildAt(1);
    }

    private int dragRange() {
        return Math.max(0, topView().getMeasuredHeight() - collapseOffset);
    }

    private int contentTop() {
        return collapseOffset + Math.round(ratio * dragRange());
    }

    private void setRatio(float value) {
        float max = overDrag ? 1f + MAX_OVER_DRAG : 1f;
        ratio = Math.max(0f, Math.min(max, value));
        requestLayout();
        if (panelListener != null) {
            panelListener.onSliding(ratio);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        if (getChildCount() < 2) {
            return;
        }
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        measureChild(topView(), widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
        // Tall enough to fill the layout once the top view is folded.
        contentView().measure(widthSpec,
                MeasureSpec.makeMeasureSpec(Math.max(0, height - collapseOffset), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() < 2) {
            return;
        }
        int top = contentTop();
        View topView = topView();
        int topViewTop = pinTop ? 0 : Math.min(0, top - topView.getMeasuredHeight());
        topView.layout(0, topViewTop, r - l, topViewTop + topView.getMeasuredHeight());
        View content = contentView();
        content.layout(0, top, r - l, top + content.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!touchMode || getChildCount() < 2) {
            return false;
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downY = ev.getY();
            downRatio = ratio;
            dragging = false;
            return false;
        case MotionEvent.ACTION_MOVE:
            float dy = ev.getY() - downY;
            if (canDrag(dy)) {
                dragging = true;
            }
            return dragging;
        default:
            return false;
        }
    }

    private boolean canDrag(float dy) {
        if (Math.abs(dy) <= touchSlop || (!captureTop && downY < contentTop())) {
            return false;
        }
        return dy < 0 ? ratio > 0 : (ratio < 1 || overDrag);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!touchMode || getChildCount() < 2) {
            return false;
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downY = ev.getY();
            downRatio = ratio;
            dragging = false;
            return captureTop || downY >= contentTop();
        case MotionEvent.ACTION_MOVE:
            float dy = ev.getY() - downY;
            if (!dragging && canDrag(dy)) {
                dragging = true;
            }
            if (dragging && dragRange() > 0) {
                setRatio(downRatio + dy / dragRange());
            }
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (dragging) {
                if (snap) {
                    setRatio(ratio >= 0.5f ? 1f : 0f);
                } else if (ratio > 1f) {
                    setRatio(1f);
                }
            }
            dragging = false;
            return true;
        default:
            return true;
        }
    }
}
