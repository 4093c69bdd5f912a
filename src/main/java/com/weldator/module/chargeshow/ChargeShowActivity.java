/*
 * Runs a swipe-to-dismiss charging screen that shows the battery level as an animated wave, a
 * ticking clock and an estimate of the charge time left, and may load a native ad to show as a
 * card. onCreate registers BatteryReceiver and starts a clock thread, whose times reach the views
 * through ChargeHandler. onResume schedules StartWaveTask, which sets waveRunning; until then
 * BatteryReceiver ignores battery broadcasts. Each one-percent rise while charging re-measures the
 * charge speed into msPerUnit, which updateRemainingTime turns into minutes per full charge, saves
 * and shows. onPause stops the wave, and onDestroy unregisters the receiver, interrupts the clock
 * and releases the ad and the request queue.
 */
package com.weldator.module.chargeshow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.duapps.ad.DuAdListener;
import com.duapps.ad.DuNativeAd;
import com.weldator.module.chargeshow.anim.TechniqueAnimations;
import com.weldator.module.chargeshow.anim.Techniques;
import com.weldator.module.chargeshow.view.WaveAnimator;
import com.weldator.module.chargeshow.view.WaveView;
import com.weldator.module.chargeshow.view.lib.SwipeBackLayout;
import com.weldator.module.chargeshow.view.lib.app.SwipeBackBaseActivity;
import com.weldator.module.chargeshow.view.lib.shimmer.ShimmerAnimator;
import com.weldator.module.chargeshow.view.lib.shimmer.ShimmerTextView;
import com.weldator.one.app.helper.BitmapCacheProvider;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * Charging Page
 */
public class ChargeShowActivity extends SwipeBackBaseActivity implements View.OnClickListener{

    private final String logTag = "jdoe_Charge";
    private final int adPlacementId = 10773;
    private final int adCount = 2;
    private final int plugTypeAc = BatteryManager.BATTERY_PLUGGED_AC;
    private final int plugTypeUsb = BatteryManager.BATTERY_PLUGGED_USB;
    private final int chargingStatus = 3;
    /**
     * Set by StartWaveTask once the wave runs and cleared in onPause. While it is false,
     * BatteryReceiver drops battery broadcasts, so no view is touched before the delayed start or
     * while the screen is paused.
     */
    boolean waveRunning;
    /**
     * Charge as a fraction from 0 to 1, computed as level / 100; 57 percent gives 0.57.
     * StartWaveTask reads it for the wave height.
     */
    float batteryLevel;
    private int batteryPlugged;
    private Typeface digitalTypeface;
    WaveView waveView;
    WaveAnimator waveAnimator;
    ShimmerAnimator shimmerAnimator;
    DuNativeAd nativeAd;
    SharedPreferences preferences;
    /**
     * Minutes for a full charge on AC and on other sources, read from preferences once in
     * onCreate; 0 means nothing is stored yet. updateRemainingTime compares new estimates with
     * these values, and a save does not refresh them.
     */
    private double perBatteryTimeAc = 0, perBatteryTimeUnac = 0;
    TextView timeText, scaleText, needTimeTitle;
    private ImageView menuButton;
    private TextView needTimeText;
    /**
     * Last battery percentage seen; onCreate replaces the -1 with the launching intent's extra. A
     * later broadcast exactly one higher counts as a one-percent step, and this value is what the
     * scale text shows.
     */
    int lastLevel = -1;
    /**
     * Created while the activity is constructed on the main thread, so the no-argument Handler
     * binds to the main looper and ChargeHandler's updates run there even when the clock thread
     * sends them.
     */
    Handler uiHandler = new ChargeHandler(this);
    private SwipeBackLayout swipeBackLayout;
    RelativeLayout adContainer, adContainerParent;
    ImageLoader imageLoader;
    DuAdListener adListener = new NativeAdListener(this);
    private ImageView closeButton;
    private BatteryReceiver batteryReceiver;
    /**
     * -1 until the first charging broadcast, then the time the current one-percent step began.
     */
    private long chargeStartTime = -1;
    /**
     * Projected hours for a full charge from the last measured step; -1 until a step has been
     * measured.
     */
    private double fullChargeHours = -1;
    /**
     * Plug source of the last accepted estimate; it picks the divisor and the preference key in
     * updateRemainingTime.
     */
    private boolean pluggedAc = false;
    /**
     * Hours per full charge, scaled by 1000 on AC or by 500 otherwise. The default 1500 is read on
     * the non-AC path and gives 1500 / 500 * 60 = 180 minutes.
     */
    private int msPerUnit = 1500;
    /**
     * Border stroke of the wave view; updateWaveLevel switches the colour with the charge band.
     */
    int strokeWidth = 10, waveColor = Color.parseColor("#44FFFFFF");
    private RequestQueue requestQueue;
    private Thread clockThread;

    /**
     * Posts the current time to uiHandler once a second until the thread is interrupted.
     */
    private final class ClockTask implements Runnable {
        private ClockTask() {
        }

        public final void run() {
            // Interrupting the thread in onDestroy makes sleep throw, which leaves the loop. An
            // interrupt that lands during formatting still ends the loop at the next sleep, since
            // the interrupt flag stays set.
            try {
                while (true) {
                    String time = new SimpleDateFormat("HH:mm:ss").format(new Date());
                    // ChargeHandler turns message code 100 into the clock text; the formatted
                    // string travels in obj.
                    Message msg = uiHandler.obtainMessage(100, time);
                    uiHandler.sendMessage(msg);
                    Thread.sleep(1000);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Refreshes the wave and the remaining time from battery broadcasts and closes the screen on
     * the custom close action. Time-change broadcasts are registered too but match neither branch.
     */
    private final class BatteryReceiver extends BroadcastReceiver {
        private BatteryReceiver(){}

        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                // Registration comes before setContentView in onCreate, so returning here until
                // StartWaveTask has run also keeps the receiver from touching views that do not
                // exist yet.
                if (!waveRunning) {
                    return;
                }
                // A missing level extra gives -1, which makes batteryLevel -0.01.
                final int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                batteryLevel = level / 100f;
                final int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                    // The first charging broadcast only starts the timer; an estimate needs a
                    // later one-percent step.
                    if (chargeStartTime == -1) {
                        chargeStartTime = System.currentTimeMillis();
                    }

                    // Only a rise of exactly one percent re-estimates. Jumps of several percent,
                    // repeats and drops just update lastLevel and the wave. Example: lastLevel 41
                    // with level 42 gives a differ of 1.
                    int differ = level - lastLevel;
                    if (differ == 1) {
                        // Projected hours for a full charge from the time one percent took; estimates under an hour are ignored
                        fullChargeHours = (System.currentTimeMillis() - chargeStartTime) * 100;
                        // Example: a percent that took 90 seconds gives 90,000 ms * 100 =
                        // 9,000,000, and / 1000 / 60 / 60 = 2.5 hours.
                        fullChargeHours = fullChargeHours / 1000 / 60 / 60;
                        // Restarting the timer makes each estimate cover a single percent.
                        chargeStartTime = System.currentTimeMillis();

                        double fullChargeMinutes = fullChargeHours * 60;
                        // The empty branch still reaches updateRemainingTime, which then reuses
                        // the previous msPerUnit and plug source.
                        if (fullChargeMinutes < 60) {
                        } else {
                            // plugged is 0 on battery power, which leaves the last estimate in
                            // place.
                            if (plugged > 0) {
                                if (plugged == plugTypeAc) {
                                    pluggedAc = true;
                                    // 2.5 hours becomes 2500 on AC or 1250 otherwise.
                                    // updateRemainingTime divides by the matching 1000 or 500, so
                                    // both give 150 minutes.
                                    msPerUnit = (int)(fullChargeHours * 1000);
                                } else {
                                    pluggedAc = false;
                                    msPerUnit = (int)(fullChargeHours * 500);
                                }
                            }
                        }

                        updateRemainingTime();
                    }
                    // lastLevel is stored before updateWaveLevel runs, because that method prints
                    // lastLevel in the scale text.
                    lastLevel = level;
                    updateWaveLevel(batteryLevel);
                } else if (status == BatteryManager.BATTERY_STATUS_FULL) {
                    needTimeTitle.setVisibility(View.GONE);
                    scaleText.setText(R.string.charge_already_full);
                }

            } else if(action.equals("close_charge_activity_action")){
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        }
    }

    /**
     * Styles the wave by charge band. Exactly 1 sets amplitude and shift to 0, above 0.9 sets both
     * to 0.01, above 0.3 sets both to 0.03, and 0.3 or below sets amplitude 0.03 with a third
     * colour set. Example: 0.95 falls in the 0.01 band.
     */
    void updateWaveLevel(float batteryLevel) {
        // The full branch sets no colours, so the wave and its border keep those of the last band
        // shown.
        if (batteryLevel == 1f) {
            waveView.setAmplitudeRatio(0);
            waveView.setWaveShiftRatio(0);
        } else if (batteryLevel > 0.9) {
            waveView.setWaveColor(Color.parseColor("#40b7d28d"), Color.parseColor("#80b7d28d"));
            waveColor = Color.parseColor("#B0b7d28d");
            waveView.setAmplitudeRatio(0.01f);
            waveView.setWaveShiftRatio(0.01f);
        } else if (batteryLevel > 0.3) {
            waveView.setWaveColor(Color.parseColor("#88b8f1ed"), Color.parseColor("#b8f1ed"));
            waveColor = Color.parseColor("#b8f1ed");
            waveView.setAmplitudeRatio(0.03f);
            waveView.setWaveShiftRatio(0.03f);
        } else {
            waveView.setWaveColor(Color.parseColor("#28f16d7a"), Color.parseColor("#3cf16d7a"));
            waveColor = Color.parseColor("#44f16d7a");
            // The lowest band leaves the wave shift ratio as it was.
            waveView.setAmplitudeRatio(0.03f);
        }

        needTimeTitle.setVisibility(View.VISIBLE);
        // Shows lastLevel, not batteryLevel, so callers must update lastLevel first.
        scaleText.setText(lastLevel + " %");
        // Border of the wave view, created on first use
        if (waveView.borderPaint == null) {
            waveView.borderPaint = new Paint();
            waveView.borderPaint.setAntiAlias(true);
            waveView.borderPaint.setStyle(Paint.Style.STROKE);
        }
        waveView.borderPaint.setColor(waveColor);
        waveView.borderPaint.setStrokeWidth(strokeWidth);
        // invalidate redraws with the new border paint, and the water level ratio is applied last.
        waveView.invalidate();
        waveView.setWaterLevelRatio(batteryLevel);
    }

    /**
     * Builds an ad card from the ad's icon, title and rating, adds it to the container and reveals
     * it with a Tada animation that starts after 2 seconds. Each call adds another card, and
     * hideAdView's listener removes them all.
     */
    void showNativeAd(DuNativeAd nativeAd) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View nativeAdView = inflater.inflate(R.layout.charge_ad_layout, null);
        ImageView cardIcon = (ImageView) nativeAdView.findViewById(R.id.charge_card_icon);
        TextView cardName = (TextView) nativeAdView.findViewById(R.id.charge_card_name);
        RatingBar cardRating = (RatingBar) nativeAdView.findViewById(R.id.charge_card_rating);
        // Volley fetches the icon asynchronously, and the same drawable shows while it loads and
        // on error.
        imageLoader.get(nativeAd.getIconUrl(), ImageLoader.getImageListener(cardIcon, R.drawable.search_engine_one, R.drawable.search_engine_one));
        cardName.setText(nativeAd.getTitle());
        cardRating.setRating(nativeAd.getRatings());
        this.nativeAd.registerViewForInteraction(nativeAdView);
        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        adContainer.addView(nativeAdView, adParams);
        adContainerParent.setVisibility(View.VISIBLE);
        TechniqueAnimations.TechniqueAnimator animator = TechniqueAnimations.with(Techniques.Tada);
        animator.duration = 1000;
        animator.delay = 2000;
        animator.playOn(adContainerParent);
    }

    /**
     * Converts msPerUnit into minutes for a full charge, saves the value when it is larger than
     * the one read in onCreate, and shows the time left for the uncharged fraction.
     */
    private void updateRemainingTime() {
        double timePerUnit;
        if (pluggedAc) {
            // A msPerUnit of 2500 gives 2.5 * 60 = 150 minutes.
            timePerUnit = msPerUnit / 1000.0 * 60;
            if (timePerUnit > perBatteryTimeAc) {
                saveBatteryTime("perBatteryNeedTimeAC", (float)timePerUnit);
            }
        } else {
            // The non-AC path uses the 500 scale, so a msPerUnit of 1250 gives 1250 / 500 * 60 =
            // 150 minutes.
            timePerUnit = msPerUnit / 500.0 * 60;
            if (timePerUnit > perBatteryTimeUnac) {
                saveBatteryTime("perBatteryNeedTimeUNAC", (float)timePerUnit);
            }
        }
        // Example: 150 minutes at level 0.4 leaves 90, shown as "1 hour 30 mins".
        int remainingHours = (int) (timePerUnit * (1 - batteryLevel) / 60);
        // The modulo on a double keeps the fractional minutes, which the cast then drops.
        int remainingMinutes = (int) (timePerUnit * (1 - batteryLevel) % 60);
        needTimeText.setText(remainingHours == 0 ? remainingMinutes + " mins" : remainingHours +
                " hour " + remainingMinutes + " mins");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Register Battery and Time receiver
        batteryReceiver = new BatteryReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction("close_charge_activity_action");
        registerReceiver(batteryReceiver, filter);

        // The digital typeface is loaded from assets and set on each of the text views found
        // below.
        digitalTypeface = Typeface.createFromAsset(getAssets(), "one_digital.ttf");
        preferences = getSharedPreferences("ChargeShowPre", MODE_PRIVATE);
        // Stored minutes per full charge, or 0 when nothing has been saved yet.
        perBatteryTimeAc = preferences.getFloat("perBatteryNeedTimeAC", 0);
        perBatteryTimeUnac = preferences.getFloat("perBatteryNeedTimeUNAC", 0);
        Intent intent = getIntent();
        // Missing extras give 0 percent and no plug source; a value of 57 becomes a batteryLevel
        // of 0.57.
        lastLevel = intent.getIntExtra("battery_scale", 0);
        batteryPlugged = intent.getIntExtra("battery_plugged", 0);
        batteryLevel =  (float)(lastLevel / 100.0);
        setContentView(R.layout.activity_charge_show);

        // Setting pan to swipe close
        swipeBackLayout = swipeBackHelper.swipeBackLayout;
        Display display = getWindowManager().getDefaultDisplay();
        // The tracking edge is the display width less 200 pixels, so a swipe can begin almost
        // anywhere across the screen.
        swipeBackLayout.setEdgeSize(display.getWidth() - 200);
        swipeBackLayout.setEdgeTrackingEnabled(1);

        waveView = (WaveView) findViewById(R.id.charge_wave);
        scaleText = (TextView) findViewById(R.id.charge_scale_txt);
        scaleText.setTypeface(digitalTypeface);
        scaleText.setText(lastLevel + " %");
        needTimeTitle = (TextView) findViewById(R.id.charge_need_time_title);
        needTimeTitle.setTypeface(digitalTypeface);
        timeText = (TextView) findViewById(R.id.charge_time);
        timeText.setTypeface(digitalTypeface);

        menuButton = (ImageView) findViewById(R.id.charge_menu);
        menuButton.setOnClickListener(this);
        needTimeText = (TextView) findViewById(R.id.charge_need_time);
        // Placeholder only, since onResume replaces this text in each of its branches.
        needTimeText.setText(R.string.charge_time_calculating);
        needTimeText.setTypeface(digitalTypeface);
        slideText = (ShimmerTextView) findViewById(R.id.slide_txt);
        slideText.setTypeface(digitalTypeface);
        adContainer = (RelativeLayout) findViewById(R.id.charge_ad_layout);
        adContainerParent = (RelativeLayout) findViewById(R.id.charge_ad_layout_parent);
        closeButton = (ImageView) findViewById(R.id.charge_ad_close);
        closeButton.setOnClickListener(this);
        // Starts the clock thread; onDestroy interrupts it.
        clockThread = new Thread(new ClockTask());
        clockThread.start();

        // The request queue uses the application context and is stopped in onDestroy; the image
        // loader shares a bitmap cache.
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        imageLoader = new ImageLoader(requestQueue, BitmapCacheProvider.getImageCache());
        // The ad object is created here but loaded only in onResume, and adListener is attached
        // before any load.
        nativeAd = new DuNativeAd(this, adPlacementId, adCount);
        nativeAd.setMobulaAdListener(adListener);
    }

    ShimmerTextView slideText;
    @Override
    protected void onResume() {
        super.onResume();
        // Each resume posts a StartWaveTask to run 500 ms later on the main thread, and battery
        // updates stay ignored until it runs.
        new Handler().postDelayed(new StartWaveTask(this), 500);

        if (nativeAd != null) {
            // nextInt(7) yields 0 to 6, so only a 0 loads an ad, about one resume in seven.
            int random = new Random().nextInt(7);
            if (random <= 0) {
                nativeAd.load();
            }
        }

        // Initializing charge remaining time
        if (perBatteryTimeAc != 0 && batteryPlugged == plugTypeAc) {
            int remainingHours = (int) (perBatteryTimeAc * (1 - batteryLevel) / 60);
            int remainingMinutes = (int) (perBatteryTimeAc * (1 - batteryLevel) % 60);
            String remainingTimeStr = remainingHours == 0 ? remainingMinutes + " mins" : remainingHours + " hour " + remainingMinutes + " mins";
            needTimeText.setText(remainingTimeStr);
        } else if (perBatteryTimeUnac != 0 && batteryPlugged == plugTypeUsb) {
            int remainingHours = (int) (perBatteryTimeUnac * (1 - batteryLevel) / 60);
            int remainingMinutes = (int) (perBatteryTimeUnac * (1 - batteryLevel) % 60);
            String remainingTimeStr = remainingHours == 0 ? remainingMinutes + " mins" : remainingHours + " hour " + remainingMinutes + " mins";
            needTimeText.setText(remainingTimeStr);
        } else {
            // 150 minutes for 100% as default, we should calculate later
            int timePerUnit = 150;
            // Example: at 0.8 the default gives 150 * 0.2 = 30 minutes with 0 hours, shown as "30
            // mins".
            int remainingHours = (int) (timePerUnit * (1 - batteryLevel) / 60);
            int remainingMinutes = (int) (timePerUnit * (1 - batteryLevel) % 60);
            String remainingTimeStr = remainingHours == 0 ? remainingMinutes + " mins" : remainingHours + " hour " + remainingMinutes + " mins";
            needTimeText.setText(remainingTimeStr);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        lastLevel = intent.getIntExtra("battery_scale", 0);
        batteryPlugged = intent.getIntExtra("battery_plugged", 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        waveRunning = false;
        if (waveAnimator != null) {
            if (waveAnimator.animatorSet != null) {
                waveAnimator.animatorSet.end();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases what onCreate acquired: the ad, the receiver, the clock thread and the request
        // queue.
        super.onDestroy();
        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destory();
        }
        unregisterReceiver(batteryReceiver);
        clockThread.interrupt();
        requestQueue.stop();
    }

    @Override
    public void onClick(View v) {
        // The menu icon opens the settings screen by its action string and closes this one; the
        // close icon hides the ad card.
        if (v == menuButton) {
            Intent intent = new Intent("com.weldator.iosapp.kulauncher.activity.ChargeSettingsActivity.Start");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        } else if (v == closeButton) {
            hideAdView();
        }
    }

    /**
     * Writes to the same preferences file that onCreate reads, and commit writes synchronously on
     * the calling thread, here the main thread.
     */
    private void saveBatteryTime(String pref, float time){
        SharedPreferences prefer = getSharedPreferences("ChargeShowPre", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefer.edit();
        edit.putFloat(pref, time).commit();
    }

    /**
     * Slides the ad card out to the right after 100 ms, over one second. FadeOutListener then
     * empties the container and hides its parent, so the next showNativeAd starts from an empty
     * container.
     */
    final void hideAdView() {
        TechniqueAnimations.TechniqueAnimator animator = TechniqueAnimations.with(Techniques.FadeOutRight);
        animator.delay = 100;
        animator.duration = 1000;
        FadeOutListener listener = new FadeOutListener(this);
        animator.listeners.add(listener);
        animator.playOn(adContainerParent);
    }
}
