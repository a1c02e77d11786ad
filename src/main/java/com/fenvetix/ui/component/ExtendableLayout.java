/*
 * Sizes itself from its first child and shows that child fully, not at all, or partly along one
 * axis: vertical unless the orientation attribute selects horizontal. The state field drives
 * everything. In a resting state, onMeasure re-measures the child and records the full size in
 * viewWidth and viewHeight. In a transitional state, it reports the animated extendedWidth or
 * extendedHeight instead. The animator runnable steps that size by speed pixels, calls
 * requestLayout so onMeasure picks it up, and reposts itself every 10 ms on the constructing
 * thread's looper until the size hits its limit.
 */
package com.fenvetix.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.fenvetix.ui.R;

/**
 * 可伸缩布局，根据第一个子控件的尺寸展开或折叠
 */
public class ExtendableLayout extends ViewGroup implements Handler.Callback {
    /**
     * State codes: the animator changes size only in the transitional states 1 and 3, and
     * onMeasure re-measures the child only in the resting states 0 and 2, or when needsMeasure is
     * set.
     */
    static final int STATE_EXTENDING = 1;
    static final int STATE_EXTEND = 0;
    static final int STATE_FOLDING = 3;
    static final int STATE_FOLD = 2;

    /**
     * Any orientation value other than 2 is treated as vertical by both the animator and
     * onMeasure.
     */
    static final int ORIENTATION_VERTICAL = 1;
    static final int ORIENTATION_HORIZONTAL = 2;

    private Handler handler;

    /**
     * Pixels added or removed per 10 ms tick; 10 when read from attributes, but it stays 0 when
     * the view is built without attributes.
     */
    int speed;

    /**
     * Current size on the animated axis during a transition, clamped between 0 and viewWidth or
     * viewHeight; only the field for the chosen orientation is used.
     */
    int extendedWidth;
    int extendedHeight;
    /**
     * Full size from the last resting measure; it is the target of extending and the size reported
     * on the non-animated axis.
     */
    int viewWidth;
    int viewHeight;

    int orientation;

    int state;

    /**
     * When true, onMeasure re-measures the child once even mid-transition and then clears the
     * flag.
     */
    private boolean needsMeasure;

    private Runnable animator = new Runnable() {
        @Override
        public void run() {
            if (state == STATE_EXTENDING) {
                if (orientation == ORIENTATION_HORIZONTAL) {
                    extendedWidth += speed;

                    // Clamping makes the last step land exactly on the full size. Example: speed
                    // 10 and viewHeight 95 give 10, 20 … 90, then 100 clamped to 95, and the state
                    // turns to STATE_EXTEND.
                    if (extendedWidth >= viewWidth) {
                        extendedWidth = viewWidth;
                        state = STATE_EXTEND;
                    }
                } else {
                    extendedHeight += speed;

                    if (extendedHeight >= viewHeight) {
                        extendedHeight = viewHeight;
                        state = STATE_EXTEND;
                    }
                }

                // The new size only takes effect through onMeasure, so each step must request a
                // layout.
                requestLayout();
            } else if (state == STATE_FOLDING) {
                if (orientation == ORIENTATION_HORIZONTAL) {
                    extendedWidth -= speed;

                    if (extendedWidth <= 0) {
                        extendedWidth = 0;
                        state = STATE_FOLD;
                    }
                } else {
                    extendedHeight -= speed;

                    if (extendedHeight <= 0) {
                        extendedHeight = 0;
                        state = STATE_FOLD;
                    }
                }

                requestLayout();
            }

            // Reposts only while still transitional, so reaching a resting state ends the loop; in
            // a resting state a run does nothing.
            if (state == STATE_EXTENDING || state == STATE_FOLDING) {
                handler.postDelayed(this, 10);
            }
        }
    };

    public ExtendableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        parseAttributes(attrs);
    }

    private void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    private void setSpeed(int speed) {
        this.speed = speed;
    }

    /**
     * Returning false consumes no message, so Handler falls back to its own handleMessage.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() > 0) {
            // Mid-transition, the old viewWidth, viewHeight and child measurement are kept, so the
            // animation target stays fixed while the reported size changes.
            if (state == STATE_EXTEND || state == STATE_FOLD || needsMeasure) {
                needsMeasure = false;

                viewWidth = MeasureSpec.getSize(widthMeasureSpec);
                viewHeight = MeasureSpec.getSize(heightMeasureSpec);

                View view = getChildAt(0);
                LayoutParams childLayoutParams = view.getLayoutParams();

                int childWidthSpec;
                // A MATCH_PARENT child gets this layout's size exactly; any other child is
                // measured UNSPECIFIED and may come out larger than the layout.
                if (childLayoutParams.width == LayoutParams.MATCH_PARENT) {
                    childWidthSpec = MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.EXACTLY);
                } else {
                    childWidthSpec = MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.UNSPECIFIED);
                }

                int childHeightSpec;
                if (childLayoutParams.height == LayoutParams.MATCH_PARENT) {
                    childHeightSpec = MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY);
                } else {
                    childHeightSpec = MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.UNSPECIFIED);
                }

                view.measure(childWidthSpec, childHeightSpec);

                int childHeight = view.getMeasuredHeight();
                int childWidth = view.getMeasuredWidth();

                // Without layout params, the spec sizes are used as they are, whatever their mode.
                LayoutParams layoutParams = getLayoutParams();
                if (layoutParams != null) {
                    int heightMode = MeasureSpec.getMode(heightMeasureSpec);

                    // Example for WRAP_CONTENT: AT_MOST 500 with a 120 px child gives 120, while a
                    // 600 px child keeps 500; UNSPECIFIED takes the child's height; EXACTLY keeps
                    // the spec.
                    if (layoutParams.height == LayoutParams.WRAP_CONTENT) {
                        switch (heightMode) {
                            case MeasureSpec.EXACTLY:
                                break;
                            case MeasureSpec.AT_MOST:
                                if (childHeight < viewHeight) {
                                    viewHeight = childHeight;
                                }
                                break;
                            case MeasureSpec.UNSPECIFIED:
                                viewHeight = childHeight;
                                break;
                        }
                    }

                    int widthMode = MeasureSpec.getMode(widthMeasureSpec);

                    if (layoutParams.width == LayoutParams.WRAP_CONTENT) {
                        switch (widthMode) {
                            case MeasureSpec.EXACTLY:
                                break;
                            case MeasureSpec.AT_MOST:
                                if (childWidth < viewWidth) {
                                    viewWidth = childWidth;
                                }
                                break;
                            case MeasureSpec.UNSPECIFIED:
                                viewWidth = childWidth;
                                break;
                        }
                    }
                }
            }

            int width = viewWidth;
            int height = viewHeight;

            // In STATE_FOLD only the animated axis becomes 0; a vertical fold of a 300×200 layout
            // reports 300×0.
            switch (state) {
                case STATE_EXTEND:
                    width = viewWidth;
                    height = viewHeight;
                    break;

                case STATE_EXTENDING:
                case STATE_FOLDING:
                    if (orientation == ORIENTATION_HORIZONTAL) {
                        width = extendedWidth;
                    } else {
                        height = extendedHeight;
                    }
                    break;

                case STATE_FOLD:
                    if (orientation == ORIENTATION_HORIZONTAL) {
                        width = 0;
                    } else {
                        height = 0;

                    }
                    break;
            }

            // The child itself is not resized: onLayout places it at its full measured size from
            // the top-left corner, so this reported size decides how much of it lies within the
            // layout's bounds.
            setMeasuredDimension(width, height);
        } else {
            // With no child, the default ViewGroup measure becomes the full size.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            viewWidth = getMeasuredWidth();
            viewHeight = getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();

        // Only the first child is measured in onMeasure, so later children are placed with
        // whatever measured size they already hold.
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);

            if (view == null)
                break;

            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
    }

    /**
     * Defaults are set before attributes are read, so a null AttributeSet yields a vertical,
     * extended layout.
     */
    private void parseAttributes(AttributeSet attrs) {
        handler = new Handler(this);

        orientation = ORIENTATION_VERTICAL;
        state = STATE_EXTEND;
        needsMeasure = false;

        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ExtendableLayout);

            setOrientation(typedArray.getInt(R.styleable.ExtendableLayout_extendOrientation, ORIENTATION_VERTICAL));
            setSpeed(typedArray.getInt(R.styleable.ExtendableLayout_speed, 10));

            // The extended attribute picks the starting resting state, extended when absent.
            boolean extend = typedArray.getBoolean(R.styleable.ExtendableLayout_extended, true);

            if (extend)
                state = STATE_EXTEND;
            else
                state = STATE_FOLD;

            typedArray.recycle();
        }
    }
}
