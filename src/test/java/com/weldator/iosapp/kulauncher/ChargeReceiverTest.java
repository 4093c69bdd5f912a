/*
 * Checks the launcher's charging screen through broadcasts. A sticky battery-changed intent sets
 * level, scale and plug type, power-connected then starts the charge screen, and
 * power-disconnected finishes it. A second test turns the setting off with the settings screen's
 * checkbox and shows that plugging in then starts nothing.
 */
package com.weldator.iosapp.kulauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.CheckBox;

import com.nineoldandroids.animation.ValueAnimator;
import com.weldator.iosapp.kulauncher.activity.ChargeSettingsActivity;
import com.weldator.module.chargeshow.ChargeShowActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChargeReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void clearAnimations() {
        // The charge screen may have started an ad animation; the library keeps it in statics.
        ValueAnimator.clearAllAnimations();
    }

    private Intent plugIn() {
        // Sticky, so the battery state can still be read when power-connected arrives; level 110
        // of scale 200 reaches the screen as battery_scale 55, the percentage 110 × 100 / 200.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 110)
                .putExtra(BatteryManager.EXTRA_SCALE, 200).putExtra(BatteryManager.EXTRA_PLUGGED, 2));
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        // Idling the main looper delivers the broadcasts before the started activity is read; null
        // means nothing was started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void plugInOpensTheChargeScreenAndUnplugClosesIt() {
        Intent started = plugIn();
        assertEquals(ChargeShowActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(55, started.getIntExtra("battery_scale", -1));
        assertEquals(2, started.getIntExtra("battery_plugged", -1));

        // The screen must be created and registered before the unplug broadcast, or there is
        // nothing for it to finish.
        ChargeShowActivity screen = Robolectric.buildActivity(ChargeShowActivity.class, started).setup().get();
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void turningTheSettingOffKeepsTheScreenFromOpening() {
        // The settings screen is opened with this action intent.
        Intent start = new Intent("com.weldator.iosapp.kulauncher.activity.ChargeSettingsActivity.Start");
        ChargeSettingsActivity settings = Robolectric.buildActivity(ChargeSettingsActivity.class, start).setup().get();
        CheckBox show = settings.findViewById(R.id.charge_show_switch);
        // The switch starts on, so one click turns it off and the next plug-in starts no screen.
        assertTrue(show.isChecked());
        show.performClick();
        assertNull(plugIn());
    }
}
