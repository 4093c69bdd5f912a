/*
 * Maps springboard gestures to Home actions. Double tap, long press and pinch always go to
 * runGestureAction; a pull-down does so only when state is 0 and pullDownDisabled is off. A
 * push-up shows the menu and logs an analytics event only when showMenu returns true.
 */
package com.weldator.iosapp.kulauncher;

import com.umeng.analytics.MobclickAgent;

final class SpringBoardScrollListener implements ShowSearcherScrollView.GestureListener {
    final Home home;

    SpringBoardScrollListener(Home home) {
        this.home = home;
    }

    public final void onPushUp() {
        if (this.home.showMenu()) {
            MobclickAgent.onEvent(this.home, "m_show_menu_by_up_push");
        }
    }

    public final void onDoubleTap() {
        Home.runGestureAction(this.home, GestureAction.DOUBLE_TAP);
    }

    public final void onLongPress() {
        Home.runGestureAction(this.home, GestureAction.LONG_PRESS);
    }

    public final void onPullDown() {
        if ((this.home.state == 0) && (!this.home.layoutConfig.pullDownDisabled)) {
            Home.runGestureAction(this.home, GestureAction.PULL_DOWN);
        }
    }

    public final void onPinch() {
        Home.runGestureAction(this.home, GestureAction.PINCH);
    }
}
