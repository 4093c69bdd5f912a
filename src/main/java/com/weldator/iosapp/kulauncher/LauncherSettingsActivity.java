/*
 * Builds the settings screen in code: a white vertical list holding a title and three check boxes,
 * each tied to one preference key through option. A tap writes at once through LauncherPrefs.set,
 * which also notifies observers, so there is no save step when the screen is left.
 */
package com.weldator.iosapp.kulauncher;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The launcher's settings: the search notification, the idle re-check and pull-down. Each change is stored
 * at once and Home, watching the settings, follows it.
 */
public class LauncherSettingsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(0xFFFFFFFF);
        // Converts 16dp to pixels for the current density; at density 2 that is 32 px on every
        // side.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        list.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(this);
        title.setText(R.string.launcher_settings_title);
        title.setTextColor(0xFF212121);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        list.addView(title);
        list.addView(option(R.string.launcher_settings_notification, "notification", LauncherPrefs.isNotificationEnabled(this), false));
        list.addView(option(R.string.launcher_settings_idle_recheck, "idle_recheck", LauncherPrefs.isIdleRecheckEnabled(this), false));
        // The stored key means "disabled" but the box reads as "pull-down on". The box therefore
        // starts at the negated value and is marked inverted, so a tap stores the opposite of what
        // is shown.
        list.addView(option(R.string.launcher_settings_pull_down, "pull_down_disabled", !LauncherPrefs.isPullDownDisabled(this), true));
        setContentView(list);
    }

    /** A check box for a setting; an inverted one stores the opposite of what it shows. */
    private CheckBox option(int text, final String key, boolean checked, final boolean inverted) {
        CheckBox box = new CheckBox(this);
        box.setText(text);
        box.setTextColor(0xFF212121);
        box.setChecked(checked);
        // The listener is attached only after setChecked, so setting the starting state never
        // writes it back as a change.
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                // isChecked != inverted acts as XOR. A normal box stores its checked state as
                // shown. The pull-down box stores false when checked (pull-down not disabled) and
                // true when unchecked.
                LauncherPrefs.set(LauncherSettingsActivity.this, key, isChecked != inverted);
            }
        });
        return box;
    }
}
