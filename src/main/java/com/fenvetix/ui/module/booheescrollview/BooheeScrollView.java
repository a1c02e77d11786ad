/*
 * A horizontal scroller that tracks which item lies under the middle of the visible area and,
 * after a drag ends, animates so an item is centred. onInterceptTouchEvent claims a gesture once
 * it moves past the touch slop more horizontally than vertically. onTouchEvent then scrolls by
 * each move delta and feeds the velocity tracker. Every scroll change reaches onScrollChanged,
 * which refreshes the visible range and reselects the middle item. On release, handleRelease turns
 * the velocity into targetScrollX and starts the 300 ms decelerating animator, whose property
 * writes scroll back through scrollTo. Selection and snapping do nothing until setItems supplies
 * the item views.
 */
package com.fenvetix.ui.module.booheescrollview;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.HorizontalScrollView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.util.Property;

public class BooheeScrollView extends HorizontalScrollView {

    private float downX;
    private float downY;
    private int midX;
    private boolean dragging;
    private boolean snapping = false;

    /**
     * Package-visible so the property class can read it; onScrollChanged and onMeasure keep it in
     * sync with the real scroll offset.
     */
    int currentScrollX;

    /**
     * The right edge of the visible range in content coordinates, always currentScrollX +
     * viewWidth.
     */
    private int visibleRight;

    /**
     * 滚动方向x位移
     */
    private int deltaX;

    /**
     * 滚动起始位移
     */
    private int startScrollX;

    /**
     * 滚动目标位移
     */
    private int targetScrollX;

    /**
     * View宽度
     */
    private int viewWidth;

    private View selectedItem;
    private float centerX;
    private int selectedIndex;
    private View[] items;
    private int itemCount = 0;
    /**
     * 滑动加速逻辑引用
     */
    private VelocityTracker velocityTracker;
    private int maxFlingVelocity;
    private float touchSlop;

    /** 滚动动画引用 */
    private ObjectAnimator scrollAnimator;
    /**
     * The animator reads and writes the scroll offset through this object's get and set, not by
     * looking up a method from the name string.
     */
    Property<BooheeScrollView, Integer> scrollXProperty = new BooheeScrollView$ScrollXProperty(this, Integer.class, "mCurrentScrollX");
    private BooheeScrollView$OnScrollChangeListener scrollListener;// 滚动监听

    /**
     * 0 makes a release start the animator and makes a new touch cancel it; any other value uses
     * the snap bookkeeping instead.
     */
    private int scrollState = 0;// 当前滚动状态，0为不活跃

    private int itemLeft;
    private int itemRight;
    private boolean itemVisible = false;

    public BooheeScrollView(Context context) {
        this(context, null, 0);
    }

    public BooheeScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BooheeScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @TargetApi(11)
    private void init(Context context) {
        // A hardware layer for the whole scroller, probably so redrawing during drags and
        // animation is cheaper.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        ViewConfiguration conf = ViewConfiguration.get(context);
        touchSlop = conf.getScaledTouchSlop();
        maxFlingVelocity = conf.getScaledMaximumFlingVelocity();

        // The start and end values are reset in animateToTarget before every start.
        scrollAnimator = ObjectAnimator.ofInt(this, scrollXProperty, new int[]{0, 0});
        scrollAnimator.setDuration(300L);
        scrollAnimator.setInterpolator(new DecelerateInterpolator());
        scrollAnimator.addListener(new BooheeScrollView$ScrollAnimatorListener(this));

        velocityTracker = VelocityTracker.obtain();
    }

    private void cancelScrollAnimation() {
        // Cancels only a running animation, so a touch-down during a snap stops it instead of
        // fighting the user's drag.
        if (scrollAnimator.isRunning()) {
            scrollAnimator.cancel();
        }
    }

    private boolean isHorizontalSwipe(float x ,float y) {
        // With a slop of 16, a move of dx 20 and dy 10 counts as a horizontal swipe; dx 20 and dy
        // 25 does not.
        return Math.abs(x) > touchSlop && Math.abs(x) > Math.abs(y);
    }

    /**
     * drag scrollview
     * @param delaX x轴位移
     */
    private void dragScroll(float delaX) {
        // A finger moving right (a positive delta) lowers the scroll offset, so the content
        // follows the finger: offset 200 and delta 15 give 185.
        scrollTo(currentScrollX - (int)delaX, 0);
    }

    /**
     * 当滚动位置改变时触发
     * @param l 新的x轴位置
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // This runs for drags, animator frames and framework scrolls alike, so selection stays
        // current whatever moved the content.
        currentScrollX = l;
        visibleRight = currentScrollX + viewWidth;

        updateSelectedItem();
    }

    @TargetApi(11)
    private void updateSelectedItem(){
        itemVisible = false;
        // 可见区中间的x轴坐标
        midX = (currentScrollX + visibleRight) / 2;
        // For example, an offset of 100 and a width of 300 give a visible range of 100 to 400 with
        // its centre at 250.
        centerX = currentScrollX + viewWidth / 2;

        // 查找位于可见区中间的item
        for (int i = 0; i < itemCount; i++) {
            itemLeft = items[i].getLeft();
            itemRight = items[i].getRight();
            // An item counts as visible when its left or right edge falls inside the visible
            // range. The item coordinates are compared directly with scroll positions, so they
            // must be in the scrolled content's frame.
            if ((currentScrollX <= itemLeft && visibleRight >= itemLeft) ||
                    (currentScrollX <= itemRight && visibleRight >= itemRight)) {
                itemVisible = true;
                // The listener fires only when a different item reaches the centre, not on every
                // scroll pixel.
                if (itemLeft <= centerX && itemRight >= centerX && selectedItem != items[i]) {
                    selectedItem = items[i];
                    selectedIndex = i;
                    if (scrollListener != null) {
                        scrollListener.onItemSelected(i);
                    }
                }
            } else {
                // Stops at the first hidden item after a visible run, which relies on items being
                // ordered left to right.
                if (itemVisible) break;
            }
        }
    }

    private void beginSnap() {
        // Records where a snap starts and how far it has to travel.
        deltaX = currentScrollX - targetScrollX;
        startScrollX = currentScrollX;
        snapping = true;
    }

    private void endSnap() {
        snapping = false;
    }

    private void animateToTarget() {
        // The animation starts from the current offset, so it continues smoothly from wherever the
        // drag left the content.
        scrollAnimator.setIntValues(new int[]{currentScrollX, targetScrollX});
        scrollAnimator.start();
    }

    private void handleRelease() {
        // The velocity is in pixels per second, capped at the system's maximum fling velocity.
        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
        int velocity = (int) velocityTracker.getXVelocity();
        // Cleared so the next gesture's velocity is not mixed with this one.
        velocityTracker.clear();

        // 计算滚动轨迹
        computeTarget(velocity);

        if (scrollState == 0) {
            animateToTarget();
        } else {
            beginSnap();
        }
    }

    /**
     * 计算滚动轨迹
     * @param velocity xVelocity
     */
    private void computeTarget(int velocity) {
        if (selectedItem == null) return;
        // Below 300 px/s the selected item is recentred: left 400, width 100 and view width 300
        // give a target of 450 - 150 = 300.
        if (Math.abs(velocity) < 300) {
            targetScrollX = (selectedItem.getLeft() + selectedItem.getWidth() / 2) - (viewWidth / 2);
            animateToTarget();
        } else {
            // 惯性滚动
            if (velocity > 0) {
                // A rightward fling moves to the previous item only when selectedIndex is at least
                // 2; indices 0 and 1 recentre the current item.
                if (selectedIndex >= 2) {
                    targetScrollX = (items[selectedIndex - 1].getLeft() +
                            items[selectedIndex - 1].getWidth() / 2)
                            - (viewWidth / 2);
                } else {
                    targetScrollX = (selectedItem.getLeft() + selectedItem.getWidth() / 2)
                            - (viewWidth / 2);
                }
            } else {
                // A leftward fling moves to the next item while one exists (index + 1 ≤ itemCount
                // - 1); the last item is recentred.
                if (selectedIndex <= itemCount - 2) {
                    targetScrollX = (items[selectedIndex + 1].getLeft() +
                            items[selectedIndex + 1].getWidth() / 2)
                            - (viewWidth / 2);
                } else {
                    targetScrollX = (selectedItem.getLeft() + selectedItem.getWidth() / 2)
                            - (viewWidth / 2);
                }
            }
        }
    }

    /**
     * 计算view宽度
     */
    @TargetApi(11)
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        if (items != null) {
            // 设置Item的变换中心为底部中点
            for (int i = 0; i < itemCount; i++) {
                View item = items[i];
                // Anchors each item's scaling and rotation at its bottom centre.
                item.setPivotX(item.getWidth() / 2);
                item.setPivotY(item.getHeight());
            }

            // 更新可见区
            currentScrollX = getScrollX();
            visibleRight = currentScrollX + viewWidth;
            updateSelectedItem();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Records the touch start; a new gesture is not dragging until it passes the slop.
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                if (scrollState == 0) {
                    cancelScrollAnimation();
                } else {
                    endSnap();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float curX = event.getX();
                float curY = event.getY();
                // Resetting downX at the moment the drag is claimed means onTouchEvent's first
                // delta starts here, so the content does not jump by the slop distance.
                if (isHorizontalSwipe(curX - downX, curY - downY)) {
                    dragging = true;
                    downX = curX;
                    downY = curY;
                }
                break;
            case MotionEvent.ACTION_UP:
                dragging = false;
                handleRelease();
                break;
            default:
                break;
        }
        // Returning true steals the gesture from child views once a horizontal drag is seen.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Velocity Tracker
        velocityTracker.addMovement(event);

        // Only events reaching onTouchEvent feed the velocity tracker, so moves seen only during
        // interception are not counted.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float curX = event.getX();
                float curY = event.getY();
                // downX is advanced after every move, so each scroll uses only the delta since the
                // previous event.
                dragScroll(curX - downX);
                downX = curX;
                downY = curY;
                break;
            case MotionEvent.ACTION_UP:
                dragging = false;
                handleRelease();
                break;
            default:
                break;
        }
        // Always consumes the event, so the base class's own scrolling and fling handling never
        // run here.
        return true;
    }

    /**
     * 设置可滚动子类
     * @param items 子类集合
     */
    public final void setItems(View[] items) {
        // The array's length is read at once, so items must not be null; they should be ordered
        // left to right for the selection scan.
        this.items = items;
        itemCount = this.items.length;
    }

    /**
     * 设置item滚动回调
     * @param scrollListener 回调值
     */
    public final void setOnScrollChangeListener(BooheeScrollView$OnScrollChangeListener scrollListener) {
        // Passing null stops the callbacks, since updateSelectedItem checks for null before
        // notifying.
        this.scrollListener = scrollListener;
    }
}
