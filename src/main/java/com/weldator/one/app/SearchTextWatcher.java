/*
 * Forwards each edit of the search box to SearchActivity's handler; only afterTextChanged acts.
 */
package com.weldator.one.app;

import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher {
    final SearchActivity activity;

    SearchTextWatcher(SearchActivity activity) {
        this.activity = activity;
    }

    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    /**
     * Empty text sends whatQueryCleared to restore the default view. Otherwise it sends
     * whatQueryChanged with a String snapshot of the text.
     */
    public final void afterTextChanged(Editable editable) {
        if (editable == null || editable.length() == 0 || editable.toString().equals("")) {
            this.activity.handler.sendEmptyMessage(this.activity.whatQueryCleared);
            return;
        }
        // Each edit is sent at once without removing earlier messages, so every keystroke starts a
        // lookup, and the handler cancels the previous lookup before starting the next.
        Message message = this.activity.handler.obtainMessage(this.activity.whatQueryChanged);
        message.obj = editable.toString();
        this.activity.handler.sendMessage(message);
    }
}
