/*
 * An animator listener built with its owning BooheeScrollView and attached to that view's scroll
 * animator. Every callback body is empty, so the start, end, cancel and repeat events of the
 * animation cause no action here.
 */
package com.fenvetix.ui.module.booheescrollview;

import com.nineoldandroids.animation.Animator;

class BooheeScrollView$ScrollAnimatorListener implements Animator.AnimatorListener {
    final BooheeScrollView scrollView;

    BooheeScrollView$ScrollAnimatorListener(BooheeScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
    }

    @Override
    public final void onAnimationCancel(Animator animation) {

    }

    @Override
    public final void onAnimationRepeat(Animator animation) {

    }
}
