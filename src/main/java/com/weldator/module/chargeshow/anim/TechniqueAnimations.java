/*
 * Builds a nineoldandroids AnimatorSet for one of two techniques and starts it on a view. with
 * returns a builder; its public duration, delay and listeners must be set before playOn, which
 * reads them once while building the set. Changing them afterwards has no effect on an animation
 * already started.
 */
package com.weldator.module.chargeshow.anim;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays a {@link Techniques} animation on a view: {@code with(technique)}, set the fields, then
 * {@code playOn(view)}.
 */
public class TechniqueAnimations {

    public static TechniqueAnimator with(Techniques technique) {
        return new TechniqueAnimator(technique);
    }

    public static class TechniqueAnimator {
        private final Techniques technique;
        public long duration = 1000;
        public long delay = 0;
        public List<Animator.AnimatorListener> listeners = new ArrayList<Animator.AnimatorListener>();

        TechniqueAnimator(Techniques technique) {
            this.technique = technique;
        }

        /** Resets the view's alpha, translation, scale and rotation, then plays the technique. */
        public void playOn(View target) {
            // Reset so that properties the chosen technique does not animate lose values left by
            // an earlier play; a Tada after FadeOutRight would otherwise run on an invisible,
            // shifted view.
            ViewHelper.setAlpha(target, 1);
            ViewHelper.setTranslationX(target, 0);
            ViewHelper.setTranslationY(target, 0);
            ViewHelper.setScaleX(target, 1);
            ViewHelper.setScaleY(target, 1);
            ViewHelper.setRotation(target, 0);
            AnimatorSet set = new AnimatorSet();
            if (technique == Techniques.Tada) {
                // Keyframes are spread evenly over the duration: 10 values give 9 equal steps,
                // about 111 ms each at the default 1000 ms.
                set.playTogether(
                        ObjectAnimator.ofFloat(target, "scaleX", 1, 0.9f, 0.9f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1),
                        ObjectAnimator.ofFloat(target, "scaleY", 1, 0.9f, 0.9f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1),
                        ObjectAnimator.ofFloat(target, "rotation", 0, -3, -3, 3, -3, 3, -3, 3, -3, 0));
            } else {
                // Every technique other than Tada gets the fade; the width is read now, so a view
                // not yet laid out moves by 0.
                set.playTogether(
                        ObjectAnimator.ofFloat(target, "alpha", 1, 0),
                        ObjectAnimator.ofFloat(target, "translationX", 0, target.getWidth() / 4f));
            }
            set.setDuration(duration);
            set.setStartDelay(delay);
            for (Animator.AnimatorListener listener : listeners) {
                set.addListener(listener);
            }
            set.start();
        }
    }
}
