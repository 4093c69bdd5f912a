/*
 * Shows one checkbox bound to a boolean in the private charge_settings preferences. The box is set
 * from the saved value on create, or true when nothing is saved yet, and every toggle is written
 * back at once.
 */
package com.weldator.iosapp.kulauncher.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.weldator.iosapp.kulauncher.R;

/**
 * The charging screen's settings: whether the screen opens when a charger is plugged in.
 */
public class ChargeSettingsActivity extends Activity implements CompoundButton.OnCheckedChangeListener {
    public static final String PREFS = "charge_settings";
    public static final String KEY_SHOW = "charge_show_enabled";
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.charge_settings_layout);
        preferences = getSharedPreferences(PREFS, MODE_PRIVATE);
        CheckBox showBox = (CheckBox) findViewById(R.id.charge_show_switch);
        showBox.setChecked(preferences.getBoolean(KEY_SHOW, true));
        showBox.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // apply writes to disk asynchronously, so a toggle does not block the UI thread.
        preferences.edit().putBoolean(KEY_SHOW, checked).apply();
    }
}
