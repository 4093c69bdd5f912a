/*
 * Hides the search keyboard whenever the search list reports a user action.
 */
package com.weldator.iosapp.kulauncher;

final class SearchListCallback implements SearchList.Listener {
    final Home home;

    SearchListCallback(Home home) {
        this.home = home;
    }

    public final void onUserAction() {
        this.home.searchInput.hideKeyboard();
    }
}
