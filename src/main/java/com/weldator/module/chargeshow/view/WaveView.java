/*
 * Draws a circle of water whose state comes from the setters, each of which triggers a redraw.
 * onDraw clips to the inscribed circle, paints the behind wave and then the front wave, and
 * strokes the border just inside the edge. drawWave builds a closed path from the bottom-left
 * corner, along a 40-segment sine at the water surface, to the bottom-right corner, and fills it.
 * path is shared, and the clip is taken before drawWave resets it.
 */
package com.weldator.module.chargeshow.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A circle filled with water up to the water level ratio, drawn as two sine waves (behind and front
 * colour) when the wave is shown, and stroked with {@link #borderPaint} when that is set.
 */
public class WaveView extends View {
    private float amplitudeRatio = 0.05f;
    private float waveShiftRatio;
    private float waterLevelRatio = 0.5f;
    private int behindColor = 0x28FFFFFF, frontColor = 0x3CFFFFFF;
    private boolean showWave;
    public Paint borderPaint;
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Wave height as a fraction of the view height; 0 is a flat surface. */
    public void setAmplitudeRatio(float amplitudeRatio) {
        this.amplitudeRatio = amplitudeRatio;
        invalidate();
    }

    /** Horizontal phase of the waves, 0..1. */
    public void setWaveShiftRatio(float waveShiftRatio) {
        this.waveShiftRatio = waveShiftRatio;
        invalidate();
    }

    /** Height of the water as a fraction of the view height, 0..1. */
    public void setWaterLevelRatio(float waterLevelRatio) {
        this.waterLevelRatio = waterLevelRatio;
        invalidate();
    }

    public void setWaveColor(int behindColor, int frontColor) {
        this.behindColor = behindColor;
        this.frontColor = frontColor;
        invalidate();
    }

    public void setShowWave(boolean showWave) {
        this.showWave = showWave;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        if (showWave) {
            canvas.save();
            path.reset();
            path.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
            // Clipping to the circle lets drawWave fill plain shapes down to the bottom edge while
            // only the part inside the circle shows.
            canvas.clipPath(path);
            // A shift of 0.25 offsets the behind wave by a quarter period, so the crests of the
            // two waves never line up.
            drawWave(canvas, behindColor, waveShiftRatio + 0.25f);
            drawWave(canvas, frontColor, waveShiftRatio);
            canvas.restore();
        }
        if (borderPaint != null) {
            // The radius shrinks by half the stroke width so the whole stroke stays inside the
            // view.
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - borderPaint.getStrokeWidth() / 2, borderPaint);
        }
    }

    private void drawWave(Canvas canvas, int color, float shift) {
        float width = getWidth(), height = getHeight();
        // The surface is measured from the top: level 0.5 on a 200 px view puts it at y 100, and
        // amplitude 0.05 swings it 10 px either way.
        float surface = height * (1 - waterLevelRatio), amplitude = height * amplitudeRatio;
        path.reset();
        path.moveTo(0, height);
        // 41 points span exactly one sine period across the width, since x / width runs from 0 to
        // 1.
        for (int i = 0; i <= 40; i++) {
            float x = width * i / 40;
            path.lineTo(x, surface + amplitude * (float) Math.sin(2 * Math.PI * (x / width + shift)));
        }
        path.lineTo(width, height);
        path.close();
        wavePaint.setColor(color);
        canvas.drawPath(path, wavePaint);
    }
}
