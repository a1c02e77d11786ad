/*
 * Infers soft keyboard visibility from this layout's height changes and reports them to a listener
 * set with setSoftkeyBoardListener.
 */
package com.fenvetix.platform.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SoftKeyBoardSatusView extends LinearLayout {

    /**
     * 选多少算键盘显示或隐藏
     */
    private final int threshold = 100;

    public interface SoftkeyBoardListener {
        public void onKeyboardShow(int keyBoardValue);

        public void onKeyboardHide();
    }

    SoftkeyBoardListener softkeyBoardListener;

    public SoftKeyBoardSatusView(Context context) {
        super(context);
    }

    public SoftKeyBoardSatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero old sizes mark the first layout pass, which is skipped, as is any call without a
        // listener.
        if (oldw != 0 && oldh != 0 && softkeyBoardListener != null) {
            // A shrink of more than 100 px counts as show, with the shrink as keyboard height:
            // 1800 to 1000 reports 800; growth beyond 100 px counts as hide, and smaller changes
            // are ignored.
            if (oldw != 0 && h - oldh < -threshold) {
                softkeyBoardListener.onKeyboardShow(Math.abs(h - oldh));
            }
            if (oldw != 0 && h - oldh > threshold) {
                softkeyBoardListener.onKeyboardHide();
            }
        }
    }

    public final void setSoftkeyBoardListener(SoftkeyBoardListener softkeyBoardListener) {
        this.softkeyBoardListener = softkeyBoardListener;
    }
}
