package com.weldator.module.chargeshow;

import android.view.View;

import com.nineoldandroids.animation.Animator;

/**
 * Only onAnimationEnd does work: it empties the ad container and hides its parent. The other callbacks are
 * empty.
 */
final class FadeOutListener implements Animator.AnimatorListener {
    final ChargeShowActivity activity;

    public final void onAnimationRepeat(Animator animator) {
    }

    public final void onAnimationCancel(Animator animator) {
    }

    public final void onAnimationStart(Animator animator) {
    }

    FadeOutListener(final ChargeShowActivity activity) {
        this.activity = activity;
    }

    public final void onAnimationEnd(Animator animator) {
        activity.adContainer.removeAllViews();
        activity.adContainerParent.setVisibility(View.GONE);
    }
}
