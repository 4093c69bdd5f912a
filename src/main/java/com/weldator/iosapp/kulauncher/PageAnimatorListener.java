package com.weldator.iosapp.kulauncher;

final class PageAnimatorListener implements com.nineoldandroids.a.a_2.a_3 {
    final Runnable callback;
    final Home home;
    PageAnimatorListener(Home home) {
        this.home = home;
        this.callback = null;
    }

    public final void a(com.nineoldandroids.a.a_2 anim) {
    }

    public final void b(com.nineoldandroids.a.a_2 anim) {
        this.home.pageWidth = ((int) (this.home.pageWidth * this.home.zoomScale));
        this.home.scrollOffset = (this.home.pageScroller.getScrollX() - this.home.pageWidth * this.home.zoomPage);
        this.home.state = 7;
        if (this.callback != null) {
            this.callback.run();
        }
    }

    public final void c(com.nineoldandroids.a.a_2 anim) {
    }

    public final void d(com.nineoldandroids.a.a_2 anim) {
        this.home.animationStartTime = System.currentTimeMillis();
    }
}
