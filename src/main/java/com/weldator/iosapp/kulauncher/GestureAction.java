package com.weldator.iosapp.kulauncher;

/** The home screen's gestures whose action the settings choose, each with the action it runs by default. */
enum GestureAction {
    DOUBLE_TAP("none"), LONG_PRESS("none"), PULL_DOWN("search"), PINCH("overview");

    final String defaultAction;

    GestureAction(String defaultAction) {
        this.defaultAction = defaultAction;
    }
}
