package com.weldator.module.chargeshow;

import android.view.View;

import com.nineoldandroids.animation.Animator;

/**
 * Only b does work: it empties the ad container and hides its parent. The other callbacks are
 * empty.
 */
final class FadeOutListener implements Animator.AnimatorListener {
    final ChargeShowActivity activity;

    public final void c(Animator nineOldAnimator) {
    }

    public final void a(Animator nineOldAnimator) {
    }

    public final void d(Animator nineOldAnimator) {
    }

    FadeOutListener(final ChargeShowActivity activity) {
        this.activity = activity;
    }

    public final void b(Animator nineOldAnimator) {
        activity.adContainer.removeAllViews();
        activity.adContainerParent.setVisibility(View.GONE);
    }
}
