/*
 * Shows a pulsing ripple around its centre. At construction it adds rippleNum invisible circle
 * child views, each twice the radius wide, with scale and fade animators that repeat forever and
 * are staggered by duration / rippleNum. start makes the circles visible and starts the shared
 * AnimatorSet, and stop ends it. A running ripple that is detached from its window is stopped,
 * then restarted when it is attached again. RippleView draws each circle with the layout's paint
 * and strokeWidth.
 */
package com.fenvetix.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.fenvetix.ui.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;

public class RippleLayout extends RelativeLayout {


    private static final int DEFAULT_COLOR = Color.rgb(0x33, 0x99, 0xcc);
    private int rippleColor = DEFAULT_COLOR;
    private int rippleNum = 6;
    private int rippleDelay;
    private float rippleScale = 4f;
    /**
     * Read by RippleView.onDraw to shrink each circle's radius.
     */
    float strokeWidth = 0;
    private float radius = 60;
    private boolean running = false;
    /**
     * Set on detach when the ripple was running, so onAttachedToWindow can restart it.
     */
    private boolean resumeOnAttach = false;
    Paint paint = new Paint();
    private int duration = 3000;
    private RelativeLayout.LayoutParams rippleParams;
    private AnimatorSet animatorSet = new AnimatorSet();

    /**
     * Holds three animators per ripple, all handed to the set to play together.
     */
    private ArrayList<Animator> animators = new ArrayList<>();

    /**
     * Without attributes, every setting keeps its field default.
     */
    public RippleLayout(Context context) {
        super(context);
        init(context,null);
    }

    public RippleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs,defStyle);
        // If attrs is null, duration, rippleNum and rippleScale keep their field defaults.
        init(context, attrs);
    }

    public RippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * All constructors go through here; in the layout editor preview no ripples are created.
     */
    private void init(Context context, AttributeSet attrs) {
        if(!isInEditMode()) {
            if(attrs != null){
                readAttributes(context,attrs);
            }
            initPaint();
            initLayoutParams();
            createRipples();
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // The defaults match the field initialisers, so a missing attribute gives the same value
        // as no attributes at all.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RippleLayout);
        rippleColor = typedArray.getColor(R.styleable.RippleLayout_rColor, DEFAULT_COLOR);
        strokeWidth = typedArray.getDimension(R.styleable.RippleLayout_rStrokeWidth, 0f);
        radius = typedArray.getDimension(R.styleable.RippleLayout_rRadius, 60f);
        duration = typedArray.getInt(R.styleable.RippleLayout_rDuration, 3000);
        rippleNum = typedArray.getInt(R.styleable.RippleLayout_rippleNums,6);
        rippleScale = typedArray.getFloat(R.styleable.RippleLayout_rScale,4f);
        typedArray.recycle();
    }

    /**
     * 初始化画笔
     */
    private void initPaint() {

        paint = new Paint();
        paint.setAntiAlias(true);

        strokeWidth = 0f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(rippleColor);
    }

    /**
     * 初始化属性参数
     */
    private void initLayoutParams() {
        // Worked example: radius 60 with strokeWidth 0 gives a 120 px square, centred in the
        // layout.
        int size = (int)((radius + strokeWidth)*2);
        rippleParams = new LayoutParams(size, size);
        rippleParams.addRule(CENTER_IN_PARENT, TRUE);
    }

    private void computeDelay(){
        // Worked example: 3000 ms and 6 ripples give 500 ms, so ripple i starts i × 500 ms after
        // start; rippleNum must be positive, because 0 makes the integer division throw
        // ArithmeticException.
        rippleDelay = duration/rippleNum ;
    }
    /**
     * 创建波纹效果
     */
    private void createRipples() {

        // The delay is computed first because createAnimators reads it.
        computeDelay();
        configureAnimatorSet();
        for(int i = 0;i < rippleNum; i++){
            RippleView rippleView= new RippleView(this,getContext());
            // All ripples share one centred LayoutParams and stack on top of each other; only the
            // stagger in time separates them.
            addView(rippleView,rippleParams);
            createAnimators(rippleView,i);
        }
        animatorSet.playTogether(animators);
    }

    /**
     * 配置动画集合及插值器
     */
    private void configureAnimatorSet() {

        // Sets the duration and interpolator on the set as a whole, which passes them on to its
        // child animators.
        animatorSet.setDuration(duration);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
    }

    /**
     *   对波纹效果添加动画
     * @param rippleView 被添加的view
     * @param index 波纹序号
     */
    private void createAnimators(RippleView rippleView, int index) {

        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(rippleView, "scaleX", 1.0f, rippleScale);
        scaleXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        scaleXAnimator.setRepeatMode(ObjectAnimator.RESTART);
        // The start delay applies only before the first run; since all animators share the same
        // duration and use RESTART, the stagger stays in place on every repeat.
        scaleXAnimator.setStartDelay(rippleDelay * index); //设置动画延迟
        scaleXAnimator.setDuration(duration);
        animators.add(scaleXAnimator);

        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(rippleView, "scaleY", 1.0f, rippleScale);
        scaleYAnimator.setRepeatMode(ObjectAnimator.RESTART);
        scaleYAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        scaleYAnimator.setStartDelay(rippleDelay * index);
        scaleYAnimator.setDuration(duration);
        animators.add(scaleYAnimator);

        // Each circle fades out as it grows to rippleScale times its size; with scale 4, a 120 px
        // circle grows to 480 px.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(rippleView, "alpha", 1.0f, 0f);
        alphaAnimator.setRepeatMode(ObjectAnimator.RESTART);
        alphaAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        alphaAnimator.setDuration(duration);
        alphaAnimator.setStartDelay(rippleDelay * index);
        animators.add(alphaAnimator);
    }

    /**
     * 开始播放
     */
    public final void start() {
        if (!isRunning()) {

            // The circles start INVISIBLE, so they have to be shown before the set starts.
            showRipples();
            animatorSet.start();
            running = true;
        }
    }

    /**
     * 展示波纹效果
     */
    private void showRipples() {
        for (int i = 0, count = getChildCount(); i < count; i++) {
            View view = getChildAt(i);
            if (view instanceof RippleView) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 停止动画
     */
    public final void stop() {
        if (isRunning()) {
            animatorSet.end();
            running = false;
        }
    }

    /**
     * 获取运行状态
     */
    private boolean isRunning() {
        return running;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (resumeOnAttach) {
            resumeOnAttach = false;
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Reads the state before stop clears running; otherwise the ripple would never resume on
        // attach.
        resumeOnAttach = isRunning();
        stop();
        super.onDetachedFromWindow();
    }

    static class RippleView extends View{

        final  RippleLayout owner;

        public RippleView(RippleLayout rippleLayout,Context context) {
            super(context);
            owner = rippleLayout;
            // Stays hidden until start shows it.
            this.setVisibility(INVISIBLE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Worked example: a 120 px view draws a circle centred at (60, 60) with radius 60
            // minus strokeWidth.
            int half = (int)Math.min(getWidth(), getHeight()) / 2;
            canvas.drawCircle(half, half, half - owner.strokeWidth, owner.paint);
        }
    }
}
