/*
 * Receiver for charger events. Unplugging broadcasts close_charge_activity_action so that the
 * charging screen closes itself, and any other action it receives opens ChargeShowActivity when
 * the charge settings allow it.
 */
package com.weldator.iosapp.kulauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.weldator.iosapp.kulauncher.activity.ChargeSettingsActivity;
import com.weldator.module.chargeshow.ChargeShowActivity;

/**
 * Opens the charging screen with the battery's level and plug type when a charger is plugged in,
 * unless the charge settings turned it off, and closes it when the charger is unplugged.
 */
public class ChargeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())) {
            context.sendBroadcast(new Intent("close_charge_activity_action"));
            return;
        }
        // The setting defaults to true, so the screen keeps showing until the user turns it off.
        if (!context.getSharedPreferences(ChargeSettingsActivity.PREFS, Context.MODE_PRIVATE)
                .getBoolean(ChargeSettingsActivity.KEY_SHOW, true)) {
            return;
        }
        // Registering a null receiver for the sticky battery broadcast returns its last value
        // without subscribing to later ones.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        Intent show = new Intent(context, ChargeShowActivity.class);
        // NEW_TASK is needed because a receiver's context is not an activity.
        show.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The percentage uses integer division and truncates: level 37 at scale 50 gives 3700 / 50
        // = 74.
        show.putExtra("battery_scale", battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
                / battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100));
        show.putExtra("battery_plugged", battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0));
        context.startActivity(show);
    }
}
