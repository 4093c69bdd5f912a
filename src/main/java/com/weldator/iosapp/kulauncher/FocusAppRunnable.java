/*
 * Final link after ScrollAndFocusRunnable has opened a folder: it scrolls that folder to the
 * located app's position and hands over to FocusAppCallback.
 */
package com.weldator.iosapp.kulauncher;

final class FocusAppRunnable implements Runnable {
    final ScrollAndFocusRunnable parent;

    FocusAppRunnable(ScrollAndFocusRunnable parent){
        this.parent = parent;
    }

    public final void run() {
        Home.scrollFolderToPosition(parent.parent.owner.home, parent.parent.target.position, new FocusAppCallback(this));
    }

}
