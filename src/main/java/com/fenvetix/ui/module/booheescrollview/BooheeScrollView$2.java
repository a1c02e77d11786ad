package com.fenvetix.ui.module.booheescrollview;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator$AnimatorListener;

/**
 * Animator listener with every callback empty; attaching it has no effect on the animation.
 */
class BooheeScrollView$2 implements Animator$AnimatorListener {
    final BooheeScrollView scrollView;

    BooheeScrollView$2(BooheeScrollView scrollview) {
        scrollView = scrollview;
    }

    @Override
    public final void a(Animator animation) {
    }

    @Override
    public final void a() {
    }

    @Override
    public final void b(Animator animation) {

    }

    @Override
    public final void c(Animator animation) {

    }
}
