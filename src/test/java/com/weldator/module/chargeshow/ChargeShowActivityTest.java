/*
 * Runs the charging screen under Robolectric and checks its text, clock, drawing, broadcast
 * handling, exits and ad card. Every test starts through open(), which launches the screen as if
 * plugged in at 40 percent and runs the looper past the delayed animations. battery() then sends
 * further battery broadcasts and drains the main looper, so each update lands before the asserts
 * that follow.
 */
package com.weldator.module.chargeshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.nineoldandroids.animation.ValueAnimator;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystem;

/**
 * Native graphics mode makes drawing into a Bitmap produce real pixels, which the wave check reads
 * back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChargeShowActivityTest {

    @After
    public void clearAnimations() {
        // The animation library keeps its running animations in statics that outlive a test.
        ValueAnimator.clearAllAnimations();
    }

    private static ActivityController<ChargeShowActivity> open() {
        // A level of 40 with the charger plugged in; the first test expects this to show as 40 %
        // with 1 hour 30 mins to full.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChargeShowActivity.class)
                .putExtra("battery_scale", 40).putExtra("battery_plugged", 1);
        ActivityController<ChargeShowActivity> controller = Robolectric.buildActivity(ChargeShowActivity.class, intent).setup();
        // The wave and the shimmer start 500 ms after the screen shows.
        idle(700);
        return controller;
    }

    private static void idle(long millis) {
        // Moves the main looper's clock forward by the given span and runs every task that falls
        // due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void battery(int level, int status) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", level).putExtra("status", status).putExtra("plugged", 1));
        // The broadcast reaches the screen's receiver through the main looper, so it is drained
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(ChargeShowActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsLevelTimeToFullTickingClockWaveAndShimmer() throws Exception {
        ChargeShowActivity activity = open().get();
        assertEquals("40 %", text(activity, R.id.charge_scale_txt));
        assertEquals("1 hour 30 mins", text(activity, R.id.charge_need_time));
        String time = text(activity, R.id.charge_time);
        assertTrue(time, time.matches("\\d\\d:\\d\\d:\\d\\d"));
        // The clock ticks on its own thread in real time, so the test sleeps for real and then
        // idles the looper to run any update that thread posted.
        Thread.sleep(1100);
        idle(1100);
        assertNotEquals(time, text(activity, R.id.charge_time));

        Bitmap bitmap = Bitmap.createBitmap(activity.waveView.getWidth(), activity.waveView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        activity.waveView.draw(canvas);
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        // At 40 percent the fill is expected to cover the point three quarters down the view but
        // leave the point two fifths down clear.
        assertEquals(Color.parseColor("#b8f1ed"), bitmap.getPixel(width / 2, height * 3 / 4));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(width / 2, height * 2 / 5));
        assertEquals(Color.parseColor("#b8f1ed"), activity.waveView.borderPaint.getColor());
        // The shimmer is a shader on the slide text's paint, checked after the text has drawn
        // once.
        activity.slideText.draw(canvas);
        assertNotNull(activity.slideText.getPaint().getShader());
    }

    @Test
    // Instrumented so that the screen reads the clock of the device that Robolectric plays.
    @Config(instrumentedPackages = "com.weldator.module.chargeshow")
    public void chargingBroadcastsLearnTheTimeShowFullAndCloseTheScreen() {
        ChargeShowActivity activity = open().get();
        battery(70, BatteryManager.BATTERY_STATUS_CHARGING);
        // One percent in 90 s projects 150 minutes for a full charge on AC. Running the looper moves
        // the clock on a little, hence the margin.
        SystemClock.setCurrentTimeMillis(ShadowSystem.currentTimeMillis() + 90000);
        battery(71, BatteryManager.BATTERY_STATUS_CHARGING);
        // The learnt minutes for a full charge on AC are read back from preferences with a
        // tolerance of one minute.
        assertEquals(150f, activity.getSharedPreferences("ChargeShowPre", 0).getFloat("perBatteryNeedTimeAC", 0), 1);
        assertEquals("71 %", text(activity, R.id.charge_scale_txt));
        // With 29 percent left, 29 percent of the learnt 150 minutes is 43.5, shown as 43 mins.
        assertEquals("43 mins", text(activity, R.id.charge_need_time));

        battery(100, BatteryManager.BATTERY_STATUS_FULL);
        assertEquals("Full", text(activity, R.id.charge_scale_txt));

        activity.sendBroadcast(new Intent("close_charge_activity_action"));
        idle(10);
        assertTrue(activity.isFinishing());
    }

    /** How many live threads are running the screen's clock. */
    private static int clocks() {
        int count = 0;
        // Scans every live thread's stack and counts a thread once, at its first ClockTask frame.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().endsWith("ChargeShowActivity$ClockTask")) {
                    count++;
                    break;
                }
            }
        }
        return count;
    }

    @Test
    public void theClockStopsWhenTheScreenIsDestroyed() throws Exception {
        // Counting relative to the threads already running keeps the check true while clocks of
        // other screens in the same process are still alive.
        int running = clocks();
        ActivityController<ChargeShowActivity> controller = open();
        assertEquals(running + 1, clocks());
        controller.pause().stop().destroy();
        // Polls for up to 40 times 50 ms, two seconds, because the clock thread ends some time
        // after destroy returns.
        for (int i = 0; i < 40 && clocks() > running; i++) {
            Thread.sleep(50);
        }
        assertEquals(running, clocks());
    }

    @Test
    public void swipeFromTheLeftEdgeClosesTheScreen() {
        ChargeShowActivity activity = open().get();
        View decor = activity.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        // The drag starts at x 20, on the left edge, and moves right in 20 pixel steps to 260, all
        // on one row and with one time stamp.
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 300, 0));
        for (int x = 40; x <= 260; x += 20) {
            decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, 300, 0));
        }
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 260, 300, 0));
        idle(1000);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuOpensTheChargeSettingsAndClosesTheScreen() {
        ChargeShowActivity activity = open().get();
        activity.findViewById(R.id.charge_menu).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The started intent is resolved through the package manager, so the check holds however
        // the intent names its target.
        assertEquals("com.weldator.iosapp.kulauncher.activity.ChargeSettingsActivity",
                activity.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLoadedAdDropsInAndItsCloseButtonFadesItOut() {
        ActivityController<ChargeShowActivity> controller = open();
        ChargeShowActivity activity = controller.get();
        // About one resume in seven asks for an ad.
        for (int i = 0; i < 300 && activity.adContainerParent.getVisibility() != View.VISIBLE; i++) {
            // Each pause and resume gives the screen another chance to ask for an ad; the loop
            // stops once the card shows, or after 300 tries.
            controller.pause().resume();
            idle(10);
        }
        idle(3500);
        assertEquals(View.VISIBLE, activity.adContainerParent.getVisibility());
        assertEquals("Ad 10773", text(activity, R.id.charge_card_name));

        activity.findViewById(R.id.charge_ad_close).performClick();
        // After the fade the ad view is removed from its container and the card is hidden.
        idle(1500);
        assertEquals(0, activity.adContainer.getChildCount());
        assertEquals(View.GONE, activity.adContainerParent.getVisibility());
    }
}
