/*
 * Builds and shows an alert with the message and OK and Cancel buttons, using itself as the
 * listener for both. onClick then sends the positive button to onClickOk and any other button to
 * onClickCancel.
 */
package com.weldator.iosapp.kulauncher.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Asks the user to confirm; OK and Cancel are handed to the callback.
 */
public class ConfirmDialog implements DialogInterface.OnClickListener {

    public interface Callback {
        void onClickOk();

        void onClickCancel(DialogInterface dialog, int which);
    }

    final Context context;
    final CharSequence message;
    final Callback callback;

    public ConfirmDialog(Context context, CharSequence message, Callback callback) {
        this.context = context;
        this.message = message;
        this.callback = callback;
    }

    public AlertDialog show() {
        return new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, this)
                .setNegativeButton(android.R.string.cancel, this).show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Every other button, including the negative one, counts as cancel and is passed on with
        // the dialog and the button code.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            callback.onClickOk();
        } else {
            callback.onClickCancel(dialog, which);
        }
    }
}
