package com.weldator.iosapp.kulauncher;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * The title of the open folder; a tap on it is handed to its listener.
 */
public class FolderTitleView extends TextView implements View.OnClickListener {

    public interface OnTitleClickListener {
        void onTitleClick();
    }

    private OnTitleClickListener listener;

    FolderTitleView(Context context) {
        super(context);
        setTextColor(0xFFFFFFFF);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        setGravity(Gravity.CENTER);
        setOnClickListener(this);
    }

    void bind(boolean editing, FolderInfo folder) {
        setText(folder.title);
        setBackgroundColor(editing ? 0x33FFFFFF : 0);
    }

    void reset() {
        setText(null);
        listener = null;
    }

    void setTitleClickListener(OnTitleClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onTitleClick();
        }
    }
}
