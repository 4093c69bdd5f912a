/*
 * Builds its screen in code: a title above a horizontally scrolling row, filled by an
 * EffectListAdapter from three fixed effects. The chosen effect's key is stored under "effect" in
 * LauncherPrefs. getCurrentEffect reads that key back and falls back to "classic". A click commits
 * the key, moves the adapter's selection and binds the row again so the views update.
 */
package com.weldator.iosapp.kulauncher;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The page-transition effects: a row of them, the one in use marked; tapping one makes it current.
 */
public class EffectSettings extends Activity {

    final List<EffectItem> effects = new ArrayList<EffectItem>();
    EffectListAdapter adapter;
    LinearLayout row;

    /** The key of the effect in use. */
    public static String getCurrentEffect() {
        // Goes through LauncherApp.context, so it needs no activity; it returns "classic" until a
        // choice has been saved.
        return LauncherPrefs.get(LauncherApp.context).getString("effect", "classic");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        effects.add(new EffectItem(getString(R.string.effect_classic), R.drawable.effect_classic, "classic"));
        effects.add(new EffectItem(getString(R.string.effect_cube), R.drawable.effect_cube, "cube"));
        effects.add(new EffectItem(getString(R.string.effect_fade), R.drawable.effect_fade, "fade"));
        adapter = new EffectListAdapter(this, effects);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(R.string.menu_effects);
        title.setTextSize(22);
        title.setPadding(24, 24, 24, 24);
        root.addView(title);
        HorizontalScrollView scroll = new HorizontalScrollView(this);
        row = new LinearLayout(this);
        scroll.addView(row);
        root.addView(scroll);
        setContentView(root);
        // bind fills row, so it must run after row is created.
        bind();
    }

    /** Fills the row from the adapter, reusing its views. */
    void bind() {
        for (int i = 0; i < adapter.getCount(); i++) {
            View old = row.getChildAt(i);
            // Passing the existing child as the convertView lets the adapter update it in place
            // when the row is bound again; on the first pass old is null.
            View view = adapter.getView(i, old, row);
            // Listeners and addView apply only to new views, so binding again never adds duplicate
            // children.
            if (old == null) {
                final int index = i;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // commit writes the key at once, and each listener captured its own index,
                        // so each view stores its own effect.
                        LauncherPrefs.get(EffectSettings.this).edit().putString("effect", effects.get(index).effectKey).commit();
                        adapter.selectedIndex = index;
                        bind();
                    }
                });
                row.addView(view);
            }
        }
    }
}
