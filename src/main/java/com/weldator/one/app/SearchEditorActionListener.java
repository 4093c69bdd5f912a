package com.weldator.one.app;

import android.os.Message;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final SearchActivity activity;

    SearchEditorActionListener(SearchActivity activity) {
        this.activity = activity;
    }

    /**
     * Handles the search action or the enter key. Returns true to consume the event; anything else is left
     * to the default handling.
     */
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            Editable text = this.activity.searchEdit.getText();
            // Drops any search still pending, so repeated presses within 1000 ms start only one
            // search.
            this.activity.handler.removeMessages(this.activity.whatSearch);
            Message message = this.activity.handler.obtainMessage(this.activity.whatSearch);
            message.obj = text.toString();
            this.activity.handler.sendMessageDelayed(message, 1000);
            return true;
        }
        return false;
    }
}
