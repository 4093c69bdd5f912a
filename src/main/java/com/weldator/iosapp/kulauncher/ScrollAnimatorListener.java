package com.weldator.iosapp.kulauncher;

final class ScrollAnimatorListener implements com.nineoldandroids.a.a_2.a_3 {
    final Home home;

    ScrollAnimatorListener(Home home) {
        this.home = home;
    }

    public final void a(com.nineoldandroids.a.a_2 anim) {
    }

    public final void b(com.nineoldandroids.a.a_2 anim) {
        this.home.pageWidth = this.home.contentView.getWidth();
        this.home.state = 0;
        this.home.searcherScrollView.setCanShowSearcher(true);
        this.home.scrollOffset = 0;
        this.home.handler.post(new ScrollEndRunnable(this));
        this.home.handler.postDelayed(new InvalidateAllPagesRunnable(this), 100L);
    }

    public final void c(com.nineoldandroids.a.a_2 anim) {
    }

    public final void d(com.nineoldandroids.a.a_2 anim) {
        this.home.animationStartTime = System.currentTimeMillis();
    }
}
