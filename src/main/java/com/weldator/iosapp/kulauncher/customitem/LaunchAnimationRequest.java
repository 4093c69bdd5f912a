/*
 * Records where a launched icon sits so that an IconLaunchAnimation can later zoom back from it;
 * play posts that animation to the host view's queue instead of running it at once.
 */
package com.weldator.iosapp.kulauncher.customitem;

import com.weldator.iosapp.kulauncher.SpringBoardPage;

/**
 * An app started from an icon: the page or dock that holds the icon, and its slot there.
 */
public final class LaunchAnimationRequest {

    final SpringBoardPage host;
    final int iconIndex;
    final boolean inDock;

    public LaunchAnimationRequest(SpringBoardPage host, int iconIndex, boolean inDock) {
        this.host = host;
        this.iconIndex = iconIndex;
        this.inDock = inDock;
    }

    /** Zooms the launcher back from the icon, once it shows again. */
    public void play() {
        host.post(new IconLaunchAnimation(this));
    }
}
