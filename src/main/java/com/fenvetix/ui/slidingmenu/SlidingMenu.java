package com.fenvetix.ui.slidingmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A side menu behind the content. Opening slides the content to the right until only the behind
 * offset of it shows; the menu follows at the behind scroll scale and, with fading on, comes out
 * of a shade. Horizontal drags open and close it (from the left edge, or anywhere after
 * setFullscreenTouch), a tap on the shown content strip closes it. The setters store their values;
 * applyDefaults puts them into effect.
 */
public class SlidingMenu extends ViewGroup {
    private final FrameLayout behindFrame;
    private final FrameLayout aboveFrame;
    private final Paint fadePaint = new Paint();
    private final int touchSlop;
    private final int edgeWidth;

    private int behindOffset;
    private boolean fadeEnabled = true;
    private float fadeDegree = 0.33f;
    private float behindScrollScale = 0.33f;
    private boolean fullscreenTouch;

    /** 0 is closed (content shown), 1 is open (menu shown). */
    private float openRatio;
    private float downX;
    private float downRatio;
    private boolean dragging;

    public SlidingMenu(Context context) {
        super(context);
        behindFrame = new FrameLayout(context);
        aboveFrame = new FrameLayout(context);
        addView(behindFrame);
        addView(aboveFrame);
        fadePaint.setColor(Color.BLACK);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        edgeWidth = (int) (24 * context.getResources().getDisplayMetrics().density);
        setWillNotDraw(false);
    }

    /** The view shown above the menu. */
    public void setContent(View view) {
        aboveFrame.removeAllViews();
        aboveFrame.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The menu view shown behind the content. */
    public void setMenu(View view) {
        behindFrame.removeAllViews();
        behindFrame.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** How much of the content, in pixels, stays visible while the menu is open. */
    public void setBehindOffset(int offset) {
        behindOffset = offset;
    }

    public void setFadeEnabled(boolean enabled) {
        fadeEnabled = enabled;
    }

    /** Shade over the menu when it is closed, 0 (none) to 1 (black). */
    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    /** How far the menu moves for each pixel the content moves, 0 (fixed) to 1 (with it). */
    public void setBehindScrollScale(float scale) {
        behindScrollScale = scale;
    }

    /** Drags anywhere on the content open the menu, not only those starting at its left edge. */
    public void setFullscreenTouch() {
        fullscreenTouch = true;
    }

    public void setMenuBackground(int resId) {
        behindFrame.setBackgroundResource(resId);
    }

    /** Puts the stored settings into effect. */
    public void applyDefaults() {
        requestLayout();
        applyRatio();
    }

    public boolean isMenuShowing() {
        return openRatio == 1f;
    }

    public void showMenu() {
        setOpenRatio(1f);
    }

    public void showContent() {
        setOpenRatio(0f);
    }

    public void toggle() {
        if (isMenuShowing()) {
            showContent();
        } else {
            showMenu();
        }
    }

    private int behindWidth() {
        return Math.max(0, getWidth() - behindOffset);
    }

    private void setOpenRatio(float ratio) {
        openRatio = Math.max(0f, Math.min(1f, ratio));
        applyRatio();
    }

    private void applyRatio() {
        int width = behindWidth();
        aboveFrame.setTranslationX(openRatio * width);
        behindFrame.setTranslationX(-(1 - openRatio) * width * behindScrollScale);
        behindFrame.setVisibility(openRatio > 0 ? VISIBLE : INVISIBLE);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        aboveFrame.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        behindFrame.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - behindOffset), MeasureSpec.EXACTLY),
                heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        behindFrame.layout(0, 0, behindFrame.getMeasuredWidth(), b - t);
        aboveFrame.layout(0, 0, r - l, b - t);
        applyRatio();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (fadeEnabled && openRatio > 0 && openRatio < 1) {
            fadePaint.setAlpha((int) (255 * fadeDegree * (1 - openRatio)));
            canvas.drawRect(0, 0, aboveFrame.getTranslationX(), getHeight(), fadePaint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downX = ev.getX();
            downRatio = openRatio;
            dragging = false;
            // While open, touches on the content strip are the menu's (drag or tap to close).
            return isMenuShowing() && downX >= aboveFrame.getTranslationX();
        case MotionEvent.ACTION_MOVE:
            float dx = ev.getX() - downX;
            boolean fromEdge = fullscreenTouch || downX <= edgeWidth || openRatio > 0;
            if (fromEdge && Math.abs(dx) > touchSlop && (dx > 0 || openRatio > 0)) {
                dragging = true;
            }
            return dragging;
        default:
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downX = ev.getX();
            downRatio = openRatio;
            dragging = false;
            return fullscreenTouch || openRatio > 0 || downX <= edgeWidth;
        case MotionEvent.ACTION_MOVE:
            float dx = ev.getX() - downX;
            if (!dragging && Math.abs(dx) > touchSlop) {
                dragging = true;
            }
            if (dragging && behindWidth() > 0) {
                setOpenRatio(downRatio + dx / behindWidth());
            }
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (dragging) {
                setOpenRatio(openRatio > 0.5f ? 1f : 0f);
            } else if (isMenuShowing()) {
                showContent();
            }
            dragging = false;
            return true;
        default:
            return true;
        }
    }
}
