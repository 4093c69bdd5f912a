/*
 * Pairs two property animators on a WaveView in one set: the wave phase shifts linearly from 0 to
 * 1 once per second, forever, while the water level rises from 0 to level over one second, slowing
 * down. The caller starts animatorSet.
 */
package com.weldator.module.chargeshow.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

/**
 * Builds, without starting it, the animation of a WaveView: the waves move on in an endless loop
 * and the water rises from empty to the given level.
 */
public class WaveAnimator {
    public WaveView waveView;
    public AnimatorSet animatorSet;

    public WaveAnimator(WaveView waveView, float level) {
        this.waveView = waveView;
        // The property names are looked up by reflection as setWaveShiftRatio and
        // setWaterLevelRatio, so renaming those setters breaks the animation.
        ObjectAnimator shift = ObjectAnimator.ofFloat(waveView, "waveShiftRatio", 0f, 1f);
        shift.setRepeatCount(ValueAnimator.INFINITE);
        shift.setDuration(1000);
        shift.setInterpolator(new LinearInterpolator());
        ObjectAnimator rise = ObjectAnimator.ofFloat(waveView, "waterLevelRatio", 0f, level);
        rise.setDuration(1000);
        rise.setInterpolator(new DecelerateInterpolator());
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(shift, rise);
    }
}
