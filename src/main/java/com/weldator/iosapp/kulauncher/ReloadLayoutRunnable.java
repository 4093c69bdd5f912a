/*
 * Rebuilds the home layout after a size change, but only once the contentView's shape agrees with
 * layoutConfig.portrait; until then it reposts itself on the Home handler. The rebuild recomputes
 * the layout and drops both layout caches. It then resizes every page to pageWidth, frees back
 * buffers, refills the bitmap pool at the new page size, relayouts the extra panel and restores
 * the scroll to the saved page position.
 */
package com.weldator.iosapp.kulauncher;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;

final class ReloadLayoutRunnable implements Runnable {
    int position;
    final Home home;
    ReloadLayoutRunnable(Home home, int position) {
        this.home = home;
        this.position = position;
    }

    public final void run() {
        // Portrait here means strictly taller than wide, so a square view counts as not portrait.
        boolean portrait = this.home.contentView.getHeight() > this.home.contentView.getWidth();
        if (this.home.layoutConfig.portrait == portrait) {
            if (this.home.state == 3) {
                this.home.workspace.reset();
            }
            Home.recomputeLayout(this.home);
            this.home.layoutCache.secondary = null;
            this.home.layoutCache.primary = null;
            int i = 0;
            LinearLayout.LayoutParams layoutParams;
            while (i < this.home.pageContainer.getChildCount()) {
                View child = this.home.pageContainer.getChildAt(i);
                layoutParams = (LinearLayout.LayoutParams) child.getLayoutParams();
                layoutParams.width = this.home.pageWidth;
                child.setLayoutParams(layoutParams);
                if (((child instanceof SpringBoardPage)) && (!RenderSettings.disableBackBuffer)
                        && (!this.home.layoutConfig.skipBackBuffer)) {
                    ((SpringBoardPage) child).releaseBackBuffer();
                }
                i++;
            }
            if ((!RenderSettings.disableBackBuffer) && (!this.home.layoutConfig.skipBackBuffer)) {
                this.home.bitmapPool.clear();
                BitmapPool pool = this.home.bitmapPool;
                LayoutConfig config = this.home.layoutConfig;
                // page size: paddings plus cells plus the gaps between them
                int contentWidth = config.paddingLeft + config.cellWidth * config.columns + config.horizontalGap * (config.columns - 1);
                // Worked example: paddingLeft 10, cellWidth 60, 4 columns and horizontalGap 8 give
                // 274; adding the largest of paddingRight, shadowRight and badgeRight, say 12,
                // gives a width of 286. The height with paddingTop 20, five 80-pixel rows, gap 10
                // and paddingBottom 15 is 20 + 400 + 40 + 15 = 475.
                int width = Math.max(Math.max(config.paddingRight, config.shadowRight), config.badgeRight) + contentWidth;
                int height = config.paddingTop + config.cellHeight * config.rows + config.verticalGap * (config.rows - 1);
                height += config.paddingBottom;
                pool.allocate(3, width, height, Bitmap.Config.ARGB_8888);
            }
            if (this.home.extraPanel != null) {
                this.home.extraPanel.relayout();
            }
            // The scroll is set now and again in a posted ScrollBoardRunnable. That runnable reads
            // pageWidth when it runs, so it applies after the layout changes requested above.
            this.home.pageScroller.scrollTo(this.position * this.home.pageWidth, 0);
            this.home.pageScroller.post(new ScrollBoardRunnable(this));
            return;
        }
        // the view has not switched orientation yet; try again later
        this.home.handler.post(this);
    }

}
