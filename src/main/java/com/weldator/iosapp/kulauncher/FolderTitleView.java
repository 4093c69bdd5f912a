package com.weldator.iosapp.kulauncher;

import android.content.Context;
import android.widget.TextView;

/** The title of the open folder. */
class FolderTitleView extends TextView {

    FolderTitleView(Context context) {
        super(context);
    }

    void reset() {
        setText(null);
    }
}
