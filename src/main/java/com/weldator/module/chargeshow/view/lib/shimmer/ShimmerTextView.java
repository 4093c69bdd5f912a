/*
 * Draws its text through a moving linear gradient while shimmering is on. onSizeChanged builds the
 * gradient for the current width and text colour, marks the view set up and fires the setup
 * callback. The animator then drives setGradientX, which asks for a redraw, and onDraw shifts the
 * gradient with a matrix before the text is painted.
 */
package com.weldator.module.chargeshow.view.lib.shimmer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text whose letters a white highlight sweeps over while it shimmers; gradientX is the
 * highlight's position.
 */
public class ShimmerTextView extends TextView implements ShimmerView {
    private float gradientX;
    private boolean shimmering, setUp;
    private ShimmerSetupCallback setupCallback;
    private LinearGradient gradient;
    private final Matrix matrix = new Matrix();

    public ShimmerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isSetUp() {
        return setUp;
    }

    @Override
    public void setAnimationSetupCallback(ShimmerSetupCallback callback) {
        setupCallback = callback;
    }

    public void setShimmering(boolean shimmering) {
        this.shimmering = shimmering;
    }

    public void setGradientX(float gradientX) {
        this.gradientX = gradientX;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int color = getCurrentTextColor();
        // The gradient spans from -w to 0, just left of the view, so at gradientX 0 the white band
        // sits off the left edge. A text colour changed after sizing is only picked up at the next
        // size change.
        gradient = new LinearGradient(-w, 0, 0, 0, new int[] {color, Color.WHITE, color},
                new float[] {0, 0.5f, 1}, Shader.TileMode.CLAMP);
        setUp = true;
        if (setupCallback != null) {
            setupCallback.onSetupAnimation(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shimmering) {
            // The shift is twice gradientX. With w 300, the band's centre starts at -150;
            // gradientX 150 moves it to 150, and gradientX 300 carries it to 450, past the right
            // edge.
            matrix.setTranslate(2 * gradientX, 0);
            gradient.setLocalMatrix(matrix);
        }
        // The shader is cleared when shimmering is off, so the text paints in its plain colour.
        getPaint().setShader(shimmering ? gradient : null);
        super.onDraw(canvas);
    }
}
