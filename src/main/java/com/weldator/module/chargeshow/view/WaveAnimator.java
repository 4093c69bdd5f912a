package com.weldator.module.chargeshow.view;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * Builds, without starting it, the animation of a WaveView: the waves move on in an endless loop
 * and the water rises from empty to the given level.
 */
public class WaveAnimator {
    public WaveView waveView;
    public AnimatorSet animatorSet;

    public WaveAnimator(WaveView waveView, float level) {
        this.waveView = waveView;
        ObjectAnimator shift = ObjectAnimator.ofFloat(waveView, "waveShiftRatio", 0f, 1f);
        shift.setRepeatCount(ValueAnimator.INFINITE);
        shift.setDuration(1000);
        shift.setInterpolator(new LinearInterpolator());
        ObjectAnimator rise = ObjectAnimator.ofFloat(waveView, "waterLevelRatio", 0f, level);
        rise.setDuration(1500);
        rise.setInterpolator(new DecelerateInterpolator());
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(shift, rise);
    }
}
