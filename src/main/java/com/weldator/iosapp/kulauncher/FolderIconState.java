/*
 * Keeps a grow fraction from 0 to 1 that only one ValueAnimator drives at a time. drawBehind
 * paints a translucent rounded square that reaches past each edge of the icon by up to a fifth of
 * the icon size, in proportion to that fraction. open grows it to 1 and marks the state open.
 * animateTo clears that mark, records the level and shrinks the square back to 0. The
 * DefaultIconState it was built from is kept as plain so the item can return to it.
 */
package com.weldator.iosapp.kulauncher;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * An icon seen as a folder: a square grows behind it while an icon is held over it (open), and shrinks
 * back when it settles at a level (0 for a plain icon, else the number of items its folder shows).
 */
class FolderIconState extends IconState {

    final DefaultIconState plain;
    private boolean opened;
    private float grown;
    int level;
    ItemInfo pendingItem;
    private ValueAnimator running;

    FolderIconState(ItemInfo item, DefaultIconState plain) {
        super(item);
        this.plain = plain;
        // Takes the plain state's manager, which every animation frame asks to redraw.
        this.manager = plain.manager;
    }

    void open(Runnable onOpened) {
        opened = true;
        animate(1f, true, onOpened);
    }

    boolean isOpen() {
        return opened;
    }

    void animateTo(int level, boolean animate, Runnable onDone) {
        opened = false;
        this.level = level;
        animate(0f, animate, onDone);
    }

    void setPendingItem(ItemInfo item) {
        pendingItem = item;
    }

    private void animate(float to, boolean animate, final Runnable onDone) {
        // The earlier animation is cancelled so that only the newest one is recorded in running,
        // and the running == animator check stops an older onDone from firing.
        if (running != null) {
            running.cancel();
        }
        // The animation starts from the current value, so a reversal partway through is smooth;
        // with animate false the duration is 0 and the value jumps to the target.
        final ValueAnimator animator = ValueAnimator.ofFloat(grown, to).setDuration(animate ? 200 : 0);
        running = animator;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                grown = (Float) animation.getAnimatedValue();
                if (manager != null) {
                    manager.redraw();
                }
                // A state that the item has let go of, or a cancelled animation, runs nothing more.
                if (animation.getAnimatedFraction() == 1f && onDone != null && running == animator && item.iconState == FolderIconState.this) {
                    onDone.run();
                }
            }
        });
        animator.start();
    }

    @Override
    void drawBehind(Canvas canvas, int x, int y, int size) {
        if (grown > 0) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(0x88FFFFFF);
            // At full growth with size 100, the square reaches 20 past each side, making it 140
            // wide with a corner radius of 25.
            float out = size * 0.2f * grown;
            canvas.drawRoundRect(new RectF(x - out, y - out, x + size + out, y + size + out), size * 0.25f, size * 0.25f, paint);
        }
    }
}
