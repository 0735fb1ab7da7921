/*
 * Shows the battery level as a counting-up circular gauge, estimates remaining time for three
 * modes (1 normal, 2 saving, 3 ultra saving), and walks the user through the overlay and
 * accessibility permission screens before starting an accessibility service. onCreate binds the
 * views and reads an "apps" list of apps to optimise into the static optimizedApps. Every onResume
 * registers the battery receiver, calls setupClickListeners (which refreshes the mode state and
 * restarts the gauge animation), and sets the optimise button from the list size. The optimise
 * button sets the isOverlay and isAccess flags and posts two tasks that poll every 500 ms until
 * each clears its own flag. The mode number lives in batteryStats, while the string
 * PrimeUpdateModActivity.currentMode picks the system-settings preset that restorePreviousMode
 * applies.
 */
package com.garrilia.studio.apps.battery.saver.primeChangeBattery;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.natasa.progressviews.CircleProgressBar;
import com.garrilia.studio.apps.battery.saver.R;
import com.garrilia.studio.apps.battery.saver.primeActivities.PrimeAdvanceActivity;
import com.garrilia.studio.apps.battery.saver.primeActivities.PrimeDeviceStats;
import com.garrilia.studio.apps.battery.saver.primeActivities.PrimeMainActivit;
import com.garrilia.studio.apps.battery.saver.primeActivities.PrimeSettings;
import com.garrilia.studio.apps.battery.saver.model.AppInfo;

import java.util.ArrayList;

public class Prime_Battery extends AppCompatActivity {


    TextView optimizeButton, batteryDetail, remainingTimeText;
    Handler accessHandler, overlayHandler;
    /**
     * Shared between the animation runnable and the UI update it posts. It is reset to 0 on each
     * startProgressAnimation call, so the gauge always counts up from zero.
     */
    protected int progress_count = 0;
    /**
     * Request code for the overlay-permission screen; onActivityResult matches it.
     */
    int overlayRequestCode = 2525;
    private Handler handler;
    private Runnable runnable;
    private CircleProgressBar mCircleProgressBar;
    BatteryLevelHelper batteryStats;
    RelativeLayout powerSavingLayout, ultraSavingLayout, offLayout;
    AlertDialog permissionDialog;
    AudioManager audioManager;
    WifiManager wifiManager;
    BluetoothAdapter bluetoothAdapter;
    /**
     * Static, so it outlives any single instance of this screen. It is replaced whenever an intent
     * with extras arrives, and onResume reads its size to choose the button state.
     */
    public static ArrayList<AppInfo> optimizedApps = new ArrayList<>();
    TextView optimiseAppsText, midModeText, savingText, ultraSavingText, offText, maxModeText;
    /**
     * Set only when openBatterySaverSettings really launches the system screen. On API 21 to 25,
     * refreshBatteryState then restores the chosen preset once and clears it.
     */
    boolean start_saving = false;
    /**
     * Keeps enableAccessTask polling. It is set true by the optimise click and cleared once the
     * service start has been attempted.
     */
    boolean isAccess = false;
    /**
     * Keeps permissionCheckTask polling. It is set true by the optimise click and cleared once
     * overlay permission is seen as granted.
     */
    boolean isOverlay = false;

    //bottom navigation
    LinearLayout home_layout, advance_layout, status_layout, settings_layout;
    TextView tip_txt, headingTxt;
    ImageView drawerImg;
    TextView optiText, powerText;
    ImageView homeIcon, advanceIcon, statusIcon, settingsIcon;
    TextView homeLabel, advanceLabel, statusLabel, settingsLabel;


    //access permission
    private Runnable enableAccessTask = new Runnable() {
        @Override
        public void run() {

            // Polls every 500 ms. As soon as accessibility is enabled it sets the two static flags
            // and starts the service, then clears isAccess so the task is not posted again. While
            // accessibility is still off, it re-posts itself only as long as isAccess is true.
            boolean enable = PrimeCheckAccessibilityServic.isAccessibilityEnabled(getBaseContext());
            if (enable) {
                try {
                    PrimeCheckAccessibilityServic.startPending = true;
                    BatteryLevelHelper.isFromMain = true;
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        startService(new Intent(Prime_Battery.this, PrimeCheckAccessibilityServic.class));

                    } else {
                        startService(new Intent(Prime_Battery.this, PrimeCheckAccessibilityServic.class));

                    }

                } catch (Exception e) {

                    // A failed start is only logged. isAccess is still cleared below, so polling
                    // ends either way.
                    Log.i("oreo", "onClick: error access" + e.toString());
                    e.printStackTrace();

                }

                isAccess = false;
            } else if (isAccess) {
                accessHandler.postDelayed(this, 500);
            }
        }
    };
    //overlay
    private Runnable permissionCheckTask = new Runnable() {
        @Override
        public void run() {

            // Settings.canDrawOverlays needs API 23. The task is only posted from code paths that
            // run on M and above.
            boolean overlayAllowed = Settings.canDrawOverlays(Prime_Battery.this);
            if (overlayAllowed && isOverlay) {

                boolean enable = PrimeCheckAccessibilityServic.isAccessibilityEnabled(getBaseContext());
                if (!enable && isOverlay) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Intent intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
                        // FLAG_ACTIVITY_NO_HISTORY keeps the settings screen out of the back stack
                        // once the user leaves it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(intent);

                    } else {
                        Intent intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(intent);
                        // Below O the guide service is started along with the accessibility
                        // settings screen.
                        startService(new Intent(Prime_Battery.this, PrimeGuideService.class));
                    }
                }
                // Cleared once overlay permission is granted, so the jump to accessibility
                // settings happens at most once per optimise click.
                isOverlay = false;

            } else if (isOverlay) {
                // Overlay not granted yet: check again in 500 ms for as long as the flag stays
                // set.
                overlayHandler.postDelayed(this, 500);
            }

        }
    };
    /**
     * Registered in onResume and unregistered in onPause, so it only updates the screen while the
     * activity is in the foreground.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        int level = -1;

        @Override
        public void onReceive(Context context, Intent intent) {
            // The level is -1 when the extra is missing. updateRemainingTime then treats it as the
            // lowest band.
            level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);

            updateRemainingTime(level);

            // The bands are normal-mode times, so the saving modes keep refreshBatteryState's
            // estimate.
            if (batteryStats.getMode() == 1)
                remainingTimeText.setText(batteryStats.getRemainingTime());
            // Levels from 20 to 90 leave the text colour as it was. For example, 95 turns it green
            // and 15 turns it red.
            if (level > 90) {
                remainingTimeText.setTextColor(getResources().getColor(R.color.status_green));
            } else if (level < 20) {
                remainingTimeText.setTextColor(getResources().getColor(R.color.red));
            }

        }
    };

    /**
     * The order matters. bindViews must run before onNewIntent and getOptimisedApps, because both
     * write into optimiseAppsText, optimizeButton and mCircleProgressBar. bindViews also creates
     * batteryStats, which onResume then uses.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prim_battery_layout_testing);
        accessHandler = new Handler();
        overlayHandler = new Handler();

        // The bold font comes from the app's assets and is applied to the two card titles and the
        // toolbar heading.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "font/primjosefinsans_bold.ttf");
        //bottom nav bar
        home_layout = findViewById(R.id.homeLin);
        advance_layout = findViewById(R.id.advanceLin);
        status_layout = findViewById(R.id.statusLin);
        settings_layout = findViewById(R.id.settingLin);
        tip_txt = findViewById(R.id.optimisation_tip);
        drawerImg = findViewById(R.id.iv_drawer);
        headingTxt = findViewById(R.id.toolbar_heading);
        optiText = findViewById(R.id.optiText);
        powerText = findViewById(R.id.powerText);
        optiText.setTypeface(typeface);
        powerText.setTypeface(typeface);
        headingTxt.setTypeface(typeface);

        drawerImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The drawer icon just closes this screen.
                finish();
            }
        });


        homeIcon = findViewById(R.id.homeImg);
        homeLabel = findViewById(R.id.homeText);
        advanceIcon = findViewById(R.id.advanceImg);
        advanceLabel = findViewById(R.id.advanceText);
        statusIcon = findViewById(R.id.statusImg);
        statusLabel = findViewById(R.id.statusText);
        settingsIcon = findViewById(R.id.settingsImg);
        settingsLabel = findViewById(R.id.settingsText);

        //controls
        bindViews();
        // Called directly with the launch intent so that a first start and a re-delivered intent
        // share the same list handling.
        onNewIntent(getIntent());
        getOptimisedApps();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // An empty "apps" list disables the button and shows "Optimised", and a non-empty one
        // enables "Save Power".
        if (intent.getExtras() != null) {
            // Any extras at all lead here, so this expects the extras to include the "apps" list.
            // onNewIntent does not call setIntent, so getIntent() still returns the launch intent.
            optimizedApps = (ArrayList<AppInfo>) intent.getSerializableExtra("apps");
            // The text is the "optimising" string, the count and the "apps" string, joined by
            // spaces. For example, 4 apps gives "<optimising> 4 <apps>".
            optimiseAppsText.setText(getString(R.string.optimising) + " " + String.valueOf(optimizedApps.size()) + " " + getString(R.string.apps));
            optimiseAppsText.setTextColor(getResources().getColor(R.color.main_card_color));
            if (optimizedApps.size() > 0) {
                optimiseAppsText.setTextColor(getResources().getColor(R.color.red));
                optimizeButton.setEnabled(true);
                optimizeButton.setText("Save Power");
                optimizeButton.setBackground(getResources().getDrawable(R.drawable.prim_myshape_on));
            } else {
                optimiseAppsText.setTextColor(getResources().getColor(R.color.main_card_color));
                optimizeButton.setEnabled(false);
                optimizeButton.setText("Optimised");
                optimizeButton.setBackground(getResources().getDrawable(R.drawable.prim_myshape));
            }
            mCircleProgressBar.setBackgroundColor(getResources().getColor(R.color.circle_dim_color));
            mCircleProgressBar.setProgressColor(getResources().getColor(R.color.white));
            mCircleProgressBar.setTextColor(getResources().getColor(R.color.white));
        } else {
            Log.i("prime_battery", "onNewIntent: size==nottt" + optimizedApps.size());
        }

    }

    @Override
    protected void onDestroy() {
        // Stops both permission pollers so they cannot fire after the activity is gone. The gauge
        // runnable is already removed in onPause.
        overlayHandler.removeCallbacks(permissionCheckTask);
        accessHandler.removeCallbacks(enableAccessTask);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back has three steps, in order: close the permission dialog, else remove the
        // accessibility overlay, else go to the main screen and finish this one.
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        } else if (PrimeCheckAccessibilityServic.overlayView != null) {
            PrimeCheckAccessibilityServic.removeOverlay();
        } else {
            Intent intent = new Intent(Prime_Battery.this, PrimeMainActivit.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Same list handling as onNewIntent, always reading the launch intent. In onCreate both run on
     * the same intent, so the work is repeated.
     */
    private void getOptimisedApps() {
        if (getIntent().getExtras() != null) {
            optimizedApps = (ArrayList<AppInfo>) getIntent().getSerializableExtra("apps");
            Log.i("prime_battery", "onNewIntent: size==" + optimizedApps.size());
            optimiseAppsText.setText(getString(R.string.optimising) + " " + String.valueOf(optimizedApps.size()) + " " + getString(R.string.apps));
            optimiseAppsText.setTextColor(getResources().getColor(R.color.main_card_color));
            if (optimizedApps.size() > 0) {
                optimiseAppsText.setTextColor(getResources().getColor(R.color.red));
                optimizeButton.setEnabled(true);
                optimizeButton.setText("Save Power");
                optimizeButton.setBackground(getResources().getDrawable(R.drawable.prim_myshape_on));
            } else {
                optimiseAppsText.setTextColor(getResources().getColor(R.color.main_card_color));
                optimizeButton.setEnabled(false);
                optimizeButton.setText("Optimised");
                optimizeButton.setBackground(getResources().getDrawable(R.drawable.prim_myshape));
            }
            mCircleProgressBar.setBackgroundColor(getResources().getColor(R.color.circle_dim_color));
            mCircleProgressBar.setProgressColor(getResources().getColor(R.color.white));
            mCircleProgressBar.setTextColor(getResources().getColor(R.color.white));
        } else {
            Log.i("prime_battery", "onNewIntent: size==nottt" + optimizedApps.size());
        }
    }

    /**
     * Takes the clicked tab view. It tints the chosen tab's icon and label with the accent colour,
     * turns the other three black, and opens that tab's screen with a fade. An id outside the four
     * tabs does nothing. onResume sets the home tab back as selected when this screen returns.
     */
    public void bottomNav(View view) {
        switch (view.getId()) {
            case R.id.advanceLin:
                homeIcon.setColorFilter(ContextCompat.getColor(this, R.color.black), android.graphics.PorterDuff.Mode.MULTIPLY);
                homeLabel.setTextColor(getResources().getColor(R.color.black));
                advanceIcon.setColorFilter(ContextCompat.getColor(this, R.color.main_card_color), PorterDuff.Mode.MULTIPLY);
                advanceLabel.setTextColor(getResources().getColor(R.color.main_card_color));
                statusIcon.setColorFilter(ContextCompat.getColor(this, R.color.black), android.graphics.PorterDuff.Mode.MULTIPLY);
                statusLabel.setTextColor(getResources().getColor(R.color.black));
                settingsIcon.setColorFilter(ContextCompat.getColor(this, R.color.black), android.graphics.PorterDuff.Mode.MULTIPLY);
                settingsLabel.setTextColor(getResources().getColor(R.color.black));
                startActivity(new Intent(this, PrimeAdvanceActivity.class));
                overridePendingTransition(R.anim.prime_fade_in, R.anim.prime_fade_out);
                break;
            case R.id.statusLin:
                homeIcon.setColorFilter(ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.MULTIPLY);
                homeLabel.setTextColor(getResources().getColor(R.color.black));
                advanceIcon.setColorFilter(ContextCompat.getColor(this, R.color.black), android.graphics.PorterDuff.Mode.MULTIPLY);
                advanceLabel.setTextColor(getResources().getColor(R.color.black));
                statusIcon.setColorFilter(ContextCompat.getColor(this, R.color.main_card_color), android.graphics.PorterDuff.Mode.MULTIPLY);
                statusLabel.setTextColor(getResources().getColor(R.color.main_card_color));
                settingsIcon.setColorFilter(ContextCompat.getColor(this, R.color.black), android.graphics.PorterDuff.Mode.MULTIPLY);
                settingsLabel.setTextColor(getResources().getColor(R.color.black));
                startActivity(new Intent(this, PrimeDeviceStats.class));
                overridePendingTransition(R.anim.prime_fade_in, R.anim.prime_fade_out);
                break;
            case R.id.settingLin:
                homeIcon.setColorFilter(ContextCompat.getColor(this, R.color.black), android.graphics.PorterDuff.Mode.MULTIPLY);
                homeLabel.setTextColor(getResources().getColor(R.color.black));
                advanceIcon.setColorFilter(ContextCompat.getColor(this, R.color.black), android.graphics.PorterDuff.Mode.MULTIPLY);
                advanceLabel.setTextColor(getResources().getColor(R.color.black));
                statusIcon.setColorFilter(ContextCompat.getColor(this, R.color.black), android.graphics.PorterDuff.Mode.MULTIPLY);
                statusLabel.setTextColor(getResources().getColor(R.color.black));
                settingsIcon.setColorFilter(ContextCompat.getColor(this, R.color.main_card_color), android.graphics.PorterDuff.Mode.MULTIPLY);
                settingsLabel.setTextColor(getResources().getColor(R.color.main_card_color));
                startActivity(new Intent(this, PrimeSettings.class));
                overridePendingTransition(R.anim.prime_fade_in, R.anim.prime_fade_out);
                break;
            case R.id.homeLin:
                homeIcon.setColorFilter(ContextCompat.getColor(this, R.color.main_card_color), android.graphics.PorterDuff.Mode.MULTIPLY);
                homeLabel.setTextColor(getResources().getColor(R.color.main_card_color));
                advanceIcon.setColorFilter(ContextCompat.getColor(this, R.color.black), android.graphics.PorterDuff.Mode.MULTIPLY);
                advanceLabel.setTextColor(getResources().getColor(R.color.black));
                statusIcon.setColorFilter(ContextCompat.getColor(this, R.color.black), android.graphics.PorterDuff.Mode.MULTIPLY);
                statusLabel.setTextColor(getResources().getColor(R.color.black));
                settingsIcon.setColorFilter(ContextCompat.getColor(this, R.color.black), android.graphics.PorterDuff.Mode.MULTIPLY);
                settingsLabel.setTextColor(getResources().getColor(R.color.black));
                Intent intent = new Intent(this, PrimeMainActivit.class);
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing main screen forward and drops the
                // activities above it, instead of stacking another copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.prime_fade_in, R.anim.prime_fade_out);
                break;
        }
    }

    private void bindViews() {

        handler = new Handler();
        getApplicationContext().getPackageManager();
        batteryDetail = findViewById(R.id.battery_detail);
        optimizeButton = findViewById(R.id.optimize);
        powerSavingLayout = findViewById(R.id.powersavingmode);
        ultraSavingLayout = findViewById(R.id.ultrapowersavingmode);
        offLayout = findViewById(R.id.offmode);
        // These backgrounds are only the first look. refreshBatteryState, called from every
        // onResume, restyles all three mode segments.
        offLayout.setBackground(getResources().getDrawable(R.drawable.prim_left_radius_on));
        powerSavingLayout.setBackgroundResource(R.drawable.prim_mid_radius_on);
        optimiseAppsText = findViewById(R.id.txt_optimise_apps);
        remainingTimeText = findViewById(R.id.txt_battery_remaining_time);

        midModeText = findViewById(R.id.tv_mid_mode);
        savingText = findViewById(R.id.txtsaving);
        ultraSavingText = findViewById(R.id.txtultrasaving);
        offText = findViewById(R.id.txtoff);
        maxModeText = findViewById(R.id.tv_max_mode);
        // Created here, before any onResume, because refreshBatteryState and the battery receiver
        // both read and write the mode and remaining time through it.
        batteryStats = new BatteryLevelHelper(this);
        mCircleProgressBar = (CircleProgressBar) findViewById(R.id.battery_progress);
        // Guarded so that a layout without the gauge does not crash the setup. Later calls on the
        // gauge in this class are not guarded.
        if (mCircleProgressBar != null) {
            mCircleProgressBar.setRoundEdgeProgress(false);
            mCircleProgressBar.setTextSize(52);
            mCircleProgressBar.setStartPositionInDegrees(270);
            mCircleProgressBar.setProgressColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Runs on every onResume. It re-assigns all listeners, recomputes the mode state and restarts
     * the gauge animation from 0.
     */
    private void setupClickListeners() {
        refreshBatteryState();
        // Registering a null receiver for the sticky ACTION_BATTERY_CHANGED intent returns the
        // last battery status without subscribing to anything.
        Intent batteryStatus = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        startProgressAnimation(level);

        batteryDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
                // Only opens the system battery-usage screen when some activity can handle it.
                // Otherwise the click does nothing.
                if (getPackageManager().resolveActivity(intent, 0) != null) {
                    startActivity(intent);
                }
            }
        });

        powerSavingLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("InlinedApi")
            @Override
            public void onClick(View view) {
                // On O and above, mode 2 is stored and highlighted at once, before the system
                // screen opens.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    batteryStats.setMode(2);
                    highlightMode();
                }
                // Below Lollipop there is no system battery saver, so the app's own mode screen
                // applies preset "2".
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    PrimeUpdateModActivity.currentMode = "2";
                    startActivity(new Intent(Prime_Battery.this, PrimeUpdateModActivity.class));
                } else {
                    batteryStats.setMode(2);
                    PrimeUpdateModActivity.currentMode = "2";
                    Intent intent = null;
                    // ACTION_BATTERY_SAVER_SETTINGS exists only from API 22. On API 21 the intent
                    // stays null and resolveInfo becomes null too, so the brightness fallback
                    // runs.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        intent = new Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS);
                    }
                    ResolveInfo resolveInfo = intent != null ? getPackageManager().resolveActivity(intent, 0) : null;
                    try {
                        if (resolveInfo != null) {
                            // This path does not set start_saving, unlike
                            // openBatterySaverSettings, so coming back does not trigger
                            // restorePreviousMode.
                            startActivityForResult(intent, 123);
                        } else {
                            // With no saver screen available, brightness is set to 50 on the 0 to
                            // 255 scale. If launching or writing throws, 70 is written instead.
                            Settings.System.putInt(getApplicationContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 50);
                        }
                    } catch (Exception e) {
                        Settings.System.putInt(getApplicationContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 70);

                    }
                }

            }
        });
        ultraSavingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // On O and above, mode 3 is stored and highlighted first. If the system saver is
                // on, enableBatterySaver opens its screen so the user can turn it off. Otherwise
                // the app's mode screen applies preset "3".
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    batteryStats.setMode(3);
                    highlightMode();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (isPowerSaveMode()) {
                            enableBatterySaver();
                            PrimeUpdateModActivity.currentMode = "3";
                        } else {
                            PrimeUpdateModActivity.currentMode = "3";
                            startActivity(new Intent(Prime_Battery.this, PrimeUpdateModActivity.class));
                        }
                    } else {
                        PrimeUpdateModActivity.currentMode = "3";
                        startActivity(new Intent(Prime_Battery.this, PrimeUpdateModActivity.class));
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (isPowerSaveMode()) {
                        enableBatterySaver();
                        PrimeUpdateModActivity.currentMode = "3";
                    } else {
                        PrimeUpdateModActivity.currentMode = "3";
                        startActivity(new Intent(Prime_Battery.this, PrimeUpdateModActivity.class));
                    }
                } else {
                    // Below Lollipop there is no system saver state to check, so the app's mode
                    // screen always handles preset "3".
                    PrimeUpdateModActivity.currentMode = "3";
                    startActivity(new Intent(Prime_Battery.this, PrimeUpdateModActivity.class));
                }


            }
        });


        offLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Both flags are set before any task is posted, so that each poller keeps re-posting until
        // its own condition is met.
        optimizeButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("InlinedApi")
            @Override
            public void onClick(View view) {

                try {
                    isOverlay = true;
                    isAccess = true;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            boolean enable = PrimeCheckAccessibilityServic.isAccessibilityEnabled(getBaseContext());
                            // On O and above, with accessibility off, the explanation dialog
                            // appears first. Its button starts the overlay request and both
                            // pollers.
                            if (!enable) {
                                showAccessPermissionDialog();
                            } else {
                                requestOverlayPermission();
                                overlayHandler.postDelayed(permissionCheckTask, 500);
                                accessHandler.postDelayed(enableAccessTask, 500);
                            }
                        } else {
                            // On M to N, overlay permission is requested right away and both
                            // pollers start after 500 ms.
                            requestOverlayPermission();
                            overlayHandler.postDelayed(permissionCheckTask, 500);
                            accessHandler.postDelayed(enableAccessTask, 500);
                        }
                    } else {
                        // Below M there is no runtime overlay permission, so only the
                        // accessibility poller runs. Accessibility settings open directly if the
                        // service is not yet enabled.
                        accessHandler.postDelayed(enableAccessTask, 500);
                        Log.i("iaminfg", " isfrom main = " + BatteryLevelHelper.isFromMain);
                        boolean enable = PrimeCheckAccessibilityServic.isAccessibilityEnabled(getBaseContext());
                        if (!enable) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                Intent intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                startActivity(intent);
                                startService(new Intent(getBaseContext(), PrimeGuideService.class));
                            }
                        }
                    }

                } catch (ActivityNotFoundException exc) {
                    // If a settings screen cannot be opened, the general application settings list
                    // is shown instead.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Builds the two-step permission dialog and stores it in permissionDialog, so that
     * onBackPressed can dismiss it. It plays the entry animations only after the dialog is shown.
     */
    private void showAccessPermissionDialog() {
        TranslateAnimation firstCacheAnim = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.primmove_first_cache);
        TranslateAnimation secondCacheAnim = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.primmove_second_cache);
        TranslateAnimation thirdCacheAnim = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.primmove_third_cache);
        TranslateAnimation fourthCacheAnim = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.primmove_fourth_cache);
        AlertDialog.Builder builder = new AlertDialog.Builder(Prime_Battery.this);
        // Get the layout inflater
        LayoutInflater inflater = getLayoutInflater();
        @SuppressLint("InflateParams") final View dialogView = inflater.inflate(R.layout.prim_access_permis_dialog, null);
        LottieAnimationView animationView = dialogView.findViewById(R.id.access_first_anim);
        LottieAnimationView animationViewTwo = dialogView.findViewById(R.id.access_second_anim);
        TextView firstTitle = dialogView.findViewById(R.id.allowText);
        TextView secondTitle = dialogView.findViewById(R.id.allowTextSecond);
        ImageView mainImage = dialogView.findViewById(R.id.mainImageB);
        TextView mainText = dialogView.findViewById(R.id.mainTextB);
        TextView firstStepText = dialogView.findViewById(R.id.firstBText);
        TextView secondStepText = dialogView.findViewById(R.id.secondBText);
        CardView firstCard = dialogView.findViewById(R.id.firstCard);
        CardView secondCard = dialogView.findViewById(R.id.secondCard);
        LinearLayout headerLin = dialogView.findViewById(R.id.headerLin);
        LinearLayout headerLinSecond = dialogView.findViewById(R.id.headerLinSecond);
        ImageView firstCardImage = dialogView.findViewById(R.id.handImageFB);
        ImageView secondCardImage = dialogView.findViewById(R.id.handImageFBS);
        Button firstButton = dialogView.findViewById(R.id.accessPermisButton);

        try {
            builder.setView(dialogView);
            permissionDialog = builder.create();
            // A transparent window background lets the shape of the inflated layout show instead
            // of the default dialog frame. A failure here is only logged.
            permissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {

            e.printStackTrace();
        }

        firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This starts the same sequence as the optimise button's direct path. The dialog
                // is then dismissed so the settings screens come to the front.
                requestOverlayPermission();
                overlayHandler.postDelayed(permissionCheckTask, 500);
                accessHandler.postDelayed(enableAccessTask, 500);
                permissionDialog.dismiss();
            }
        });
        permissionDialog.show();
        if (permissionDialog.isShowing()) {

            // Several views share one animation instance, so those views move in step with each
            // other.
            mainImage.setAnimation(firstCacheAnim);
            mainText.setAnimation(secondCacheAnim);
            firstCard.setAnimation(secondCacheAnim);
            secondCard.setAnimation(secondCacheAnim);
            headerLin.setAnimation(thirdCacheAnim);
            headerLinSecond.setAnimation(thirdCacheAnim);
            firstStepText.setAnimation(secondCacheAnim);
            animationView.setAnimation(firstCacheAnim);
            firstTitle.setAnimation(thirdCacheAnim);
            secondStepText.setAnimation(secondCacheAnim);
            // The second step's animation and title are made visible here, before they are given
            // their animations.
            animationViewTwo.setVisibility(View.VISIBLE);
            secondTitle.setVisibility(View.VISIBLE);

            animationViewTwo.setAnimation(firstCacheAnim);
            secondTitle.setAnimation(thirdCacheAnim);
            firstButton.setAnimation(fourthCacheAnim);

            firstCardImage.setVisibility(View.VISIBLE);
            secondCardImage.setVisibility(View.VISIBLE);

            firstCardImage.setAnimation(secondCacheAnim);

            secondCardImage.setAnimation(secondCacheAnim);
            animationViewTwo.playAnimation();
            animationView.playAnimation();

        }
    }


    /**
     * Maps the level to a fixed normal-mode estimate in 10-point bands, each including its lower
     * bound. For example, 85 gives "27 h 30 m", exactly 90 gives "30 h 20 m", and 9 or -1 gives "3
     * h 38 m". Any level of 90 or more, even above 100, gets the top band.
     */
    private void updateRemainingTime(int level) {
        if (level >= 90) {
            batteryStats.setRemainingTime("30 h 20 m");
        } else if (level < 90 && level >= 80) {
            batteryStats.setRemainingTime("27 h 30 m");
        } else if (level < 80 && level >= 70) {
            batteryStats.setRemainingTime("24 h 56 m");
        } else if (level < 70 && level >= 60) {
            batteryStats.setRemainingTime("22 h 45 m");
        } else if (level < 60 && level >= 50) {
            batteryStats.setRemainingTime("19 h 00 m");
        } else if (level < 50 && level >= 40) {
            batteryStats.setRemainingTime("16 h 25 m");
        } else if (level < 40 && level >= 30) {
            batteryStats.setRemainingTime("12 h 55 m");
        } else if (level < 30 && level >= 20) {
            batteryStats.setRemainingTime("9 h 50 m");
        } else if (level < 20 && level >= 10) {
            batteryStats.setRemainingTime("6 h 20 m");
        } else if (level < 10) {
            batteryStats.setRemainingTime("3 h 38 m");
        }
    }

    /**
     * The first tick comes after 100 ms and the rest every 50 ms. Tick n shows n% while n is at
     * most the level, so a level of 75 reaches 75% at 100 + 74 × 50 = 3800 ms. After that the
     * runnable keeps re-posting itself without drawing, until onPause removes it.
     */
    private void startProgressAnimation(final int level) {
        // Each start (every resume) counts up from 0 to the current level.
        progress_count = 0;
        runnable = new Runnable() {
            @Override
            public void run() {
                progress_count = progress_count + 1;
                if (progress_count <= level) {
                    // The handler was created on the main thread, so runOnUiThread runs this
                    // update immediately.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            mCircleProgressBar.setProgress(progress_count);
                            mCircleProgressBar.setText(String.valueOf(progress_count) + "%");

                        }
                    });
                }
                handler.postDelayed(this, 50);
            }
        };
        handler.postDelayed(runnable, 100);


    }

    /**
     * On M and above, the system saver screen only opens once WRITE_SETTINGS has been granted.
     * Without it, the user is sent to this app's write-settings page in a new task, and the saver
     * screen is not opened.
     */
    public void enableBatterySaver() {


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean canWritePermission = Settings.System.canWrite(getApplicationContext());

            if (canWritePermission) {
                openBatterySaverSettings();

                showTurnOffToast();

            } else {
                startActivity(new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS)
                        .setData(Uri.parse("package:" + getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } else {
            openBatterySaverSettings();
            showTurnOffToast();

        }

    }

    private void showTurnOffToast() {
        // The toast only appears below O.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            Toast.makeText(Prime_Battery.this, "Turn Off Battery Saver first", Toast.LENGTH_SHORT).show();

    }

    /**
     * Applies a full preset of system settings. The brightness value is written as is, on the 0 to
     * 255 scale. The toggles count as on only when they equal "On", so any other string means off.
     */
    public void applySystemSettings(int brightness, int screen_off, String ringtone, String wifi, String bluetooth, String sync, String vibration) {

        Settings.System.putInt(getApplicationContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
        int timeoutMillis = -1;
        // screen_off is a code, not a time. For example, restorePreviousMode passes 10, which
        // gives 600000 ms (10 minutes). A code with no branch leaves the timeout at -1.
        if (screen_off == 0) {
            timeoutMillis = 5000;
        } else if (screen_off == 1) {
            timeoutMillis = 10000;
        } else if (screen_off == 15) {
            timeoutMillis = 15000;
        } else if (screen_off == 30) {
            timeoutMillis = 30000;
        } else if (screen_off == 1) {
            timeoutMillis = 60000;
        } else if (screen_off == 2) {
            timeoutMillis = 120000;
        } else if (screen_off == 10) {
            timeoutMillis = 600000;
        } else if (screen_off == 20) {
            timeoutMillis = 1200000;
        }
        Settings.System.putLong(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, timeoutMillis);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // "On" selects vibrate rather than normal ring. Any other value silences the ringer.
        if (ringtone.equals("On")) {
            if (audioManager != null) audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        } else {
            if (audioManager != null) audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        }
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi.equals("On")) {
            if (wifiManager != null) wifiManager.setWifiEnabled(true);
        } else {
            if (wifiManager != null) wifiManager.setWifiEnabled(false);
        }
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetooth.equals("On")) {
            if (bluetoothAdapter != null) bluetoothAdapter.enable();
        } else {
            if (bluetoothAdapter != null) bluetoothAdapter.disable();
        }

        // The master auto-sync switch affects every account on the device, not just this app.
        if (sync.equals("On")) {
            ContentResolver.setMasterSyncAutomatically(true);
        } else {
            ContentResolver.setMasterSyncAutomatically(false);
        }

        Vibrator v = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        // The haptic feedback system setting is stored as 1 or 0. Turning it off also calls
        // vibrate(0) on the device vibrator.
        if (vibration.equals("On")) {

            Settings.System.putInt(
                    getContentResolver(),
                    Settings.System.HAPTIC_FEEDBACK_ENABLED, 1);
        } else {
            Settings.System.putInt(getContentResolver(),
                    Settings.System.HAPTIC_FEEDBACK_ENABLED, 0);
            if (v != null) {
                v.vibrate(0);
            }
        }

    }

    public void openBatterySaverSettings() {

        // start_saving is set only when the saver screen can actually be launched, so that
        // returning from it restores the chosen preset on API 21 to 25. Otherwise brightness falls
        // back to 50, or to 70 if the launch throws.
        Intent intent = new Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS);
        ResolveInfo resolveInfo = getPackageManager().resolveActivity(intent, 0);
        try {
            if (resolveInfo != null) {
                start_saving = true;
                startActivityForResult(intent, 123);
            } else {
                Settings.System.putInt(getApplicationContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 50);
            }
        } catch (Exception e) {
            Settings.System.putInt(getApplicationContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 70);

        }

    }

    /**
     * Below Lollipop this always reports false, because PowerManager.isPowerSaveMode exists only
     * from API 21.
     */
    public boolean isPowerSaveMode() {
        Log.i("iaminp", " check_power_off");
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (powerManager.isPowerSaveMode()) {
                Log.i("iaminp", " power oN");
                return true;
            }
        }
        Log.i("iaminp", " power off");
        return false;
    }

    /**
     * Chooses a preset from currentMode. "1" gives brightness 204, a 10-minute timeout and
     * everything on. "2" gives brightness 128, a 2-minute timeout, the ringer on vibrate, Wi-Fi
     * on, and Bluetooth, sync and haptics off. Any other value, "3" included, gives brightness 40,
     * a 15-second timeout, everything off, and mode 3.
     */
    public void restorePreviousMode() {
        if (PrimeUpdateModActivity.currentMode.equals("1")) {
            applySystemSettings(204, 10, "On", "On", "On", "On", "On");
            batteryStats.setMode(1);
        } else if (PrimeUpdateModActivity.currentMode.equals("2")) {
            applySystemSettings(128, 2, "On", "On", "Off", "Off", "Off");
            batteryStats.setMode(2);
        } else {
            applySystemSettings(40, 15, "Off", "Off", "Off", "Off", "Off");
            batteryStats.setMode(3);
        }

    }

    @Override
    protected void onPause() {

        super.onPause();
        // Removes the latest gauge runnable and unsubscribes, undoing what onResume set up. This
        // keeps the receiver registration balanced across pause and resume.
        handler.removeCallbacks(runnable);
        unregisterReceiver(this.batteryReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // ACTION_BATTERY_CHANGED is sticky, so the receiver gets the current level almost at once
        // after registering.
        registerReceiver(this.batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        homeIcon.setColorFilter(ContextCompat.getColor(this, R.color.main_card_color), android.graphics.PorterDuff.Mode.MULTIPLY);
        homeLabel.setTextColor(getResources().getColor(R.color.main_card_color));
        advanceIcon.setColorFilter(ContextCompat.getColor(this, R.color.black), android.graphics.PorterDuff.Mode.MULTIPLY);
        advanceLabel.setTextColor(getResources().getColor(R.color.black));
        statusIcon.setColorFilter(ContextCompat.getColor(this, R.color.black), android.graphics.PorterDuff.Mode.MULTIPLY);
        statusLabel.setTextColor(getResources().getColor(R.color.black));
        settingsIcon.setColorFilter(ContextCompat.getColor(this, R.color.black), android.graphics.PorterDuff.Mode.MULTIPLY);
        settingsLabel.setTextColor(getResources().getColor(R.color.black));
        // Only Resources.NotFoundException is caught here. The optimisation tip text is set only
        // in this method.
        try {
            setupClickListeners();
            optimiseAppsText.setText(getString(R.string.optimising) + " " + String.valueOf(optimizedApps.size()) + " " + getString(R.string.apps));
            optimiseAppsText.setTextColor(getResources().getColor(R.color.main_card_color));
            if (optimizedApps != null && optimizedApps.size() > 0) {
                optimiseAppsText.setTextColor(getResources().getColor(R.color.red));
                optimizeButton.setEnabled(true);
                optimizeButton.setText("Save Power");
                tip_txt.setText(R.string.optimisation_tip_on);
                optimizeButton.setBackground(getResources().getDrawable(R.drawable.prim_myshape_on));
            } else {
                optimiseAppsText.setTextColor(getResources().getColor(R.color.main_card_color));
                optimizeButton.setEnabled(false);
                optimizeButton.setText("Optimised");
                optimizeButton.setBackground(getResources().getDrawable(R.drawable.prim_myshape));
                tip_txt.setText(R.string.optimisation_tip);

            }
        } catch (Resources.NotFoundException exc) {
            Log.i("error", "onResume: error" + exc.toString());

        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void requestOverlayPermission() {
        // Opens the overlay settings page for this package only when overlay permission is
        // missing. permissionCheckTask notices the grant by polling, separately from
        // onActivityResult.
        if (!Settings.canDrawOverlays(this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, overlayRequestCode);
        }
    }

    /**
     * Syncs the stored mode with the system, then styles the active segment and fills all three
     * estimates. The level comes from the sticky battery intent, as in setupClickListeners.
     */
    void refreshBatteryState() {

        Intent intent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        // Only on API 21 to 25 is the mode taken from the system saver. Saver on forces mode 2.
        // Saver off resets to mode 1 unless mode 3 was chosen, and first restores the preset if
        // the user just came back from the saver screen. On O and above the stored mode is kept as
        // is.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (isPowerSaveMode()) {
                    batteryStats.setMode(2);
                } else {
                    if (batteryStats.getMode() != 3) {
                        if (start_saving) {
                            restorePreviousMode();
                            start_saving = false;
                        }
                        batteryStats.setMode(1);
                    }
                }
            }
        }
        if (batteryStats.getMode() == 1) {
            BatteryHelper.calculateNormalTime(Prime_Battery.this, level);
            resetModeBackgrounds();
            offLayout.setBackgroundResource(R.drawable.prim_left_radius_off);
            remainingTimeText.setText(batteryStats.getRemainingTime());
            offText.setTextColor(getResources().getColor(R.color.white));
        } else if (batteryStats.getMode() == 2) {
            BatteryHelper.calculateSavingTime(Prime_Battery.this, level);
            resetModeBackgrounds();
            powerSavingLayout.setBackgroundResource(R.drawable.prim_mid_radius_on);
            midModeText.setTextColor(getResources().getColor(R.color.white));
            savingText.setTextColor(getResources().getColor(R.color.white));
        } else if (batteryStats.getMode() == 3) {
            BatteryHelper.calculateUltraSavingTime(Prime_Battery.this, level);
            resetModeBackgrounds();
            ultraSavingLayout.setBackgroundResource(R.drawable.prim_right_radius_on);
            maxModeText.setTextColor(getResources().getColor(R.color.white));
            ultraSavingText.setTextColor(getResources().getColor(R.color.white));
        }
        remainingTimeText.setText(batteryStats.getRemainingTime());
        if (level > 90) {
            remainingTimeText.setTextColor(getResources().getColor(R.color.status_green));
        } else if (level < 20) {
            remainingTimeText.setTextColor(getResources().getColor(R.color.red));
        }
        // Each mode label reads batteryStats right after its BatteryHelper call, so the saving and
        // ultra-saving estimates are filled in whatever the current mode is.
        BatteryHelper.calculateSavingTime(Prime_Battery.this, level);
        midModeText.setText(batteryStats.getRemainingTime());
        BatteryHelper.calculateUltraSavingTime(Prime_Battery.this, level);
        maxModeText.setText(batteryStats.getRemainingTime());

    }

    /**
     * Puts all three segments into their unselected look before one is highlighted. For the left
     * segment, prim_left_radius_on is the unselected look and prim_left_radius_off the selected
     * one.
     */
    public void resetModeBackgrounds() {
        offLayout.setBackgroundResource(R.drawable.prim_left_radius_on);
        powerSavingLayout.setBackgroundResource(R.drawable.prim_mid_radius_off);
        ultraSavingLayout.setBackgroundResource(R.drawable.prim_right_radius_off);
        maxModeText.setVisibility(View.VISIBLE);
        midModeText.setVisibility(View.VISIBLE);
        midModeText.setTextColor(getResources().getColor(R.color.main_card_color));
        savingText.setTextColor(getResources().getColor(R.color.main_card_color));
        maxModeText.setTextColor(getResources().getColor(R.color.main_card_color));
        ultraSavingText.setTextColor(getResources().getColor(R.color.main_card_color));
        offText.setTextColor(getResources().getColor(R.color.main_card_color));
    }

    /**
     * Applies the same segment styling as refreshBatteryState but without recomputing any times.
     * It is used right after a click has stored a new mode. A mode outside 1 to 3 leaves the
     * segments untouched.
     */
    private void highlightMode() {
        if (batteryStats.getMode() == 1) {
            resetModeBackgrounds();
            offLayout.setBackgroundResource(R.drawable.prim_left_radius_off);
            remainingTimeText.setText(batteryStats.getRemainingTime());
            offText.setTextColor(getResources().getColor(R.color.white));
        } else if (batteryStats.getMode() == 2) {

            resetModeBackgrounds();
            powerSavingLayout.setBackgroundResource(R.drawable.prim_mid_radius_on);
            midModeText.setTextColor(getResources().getColor(R.color.white));
            savingText.setTextColor(getResources().getColor(R.color.white));
        } else if (batteryStats.getMode() == 3) {
            resetModeBackgrounds();
            ultraSavingLayout.setBackgroundResource(R.drawable.prim_right_radius_on);
            maxModeText.setTextColor(getResources().getColor(R.color.white));
            ultraSavingText.setTextColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Returns from the battery saver screen (code 123) are not acted on here. Their effect
        // shows when onResume calls refreshBatteryState.
        if (requestCode == overlayRequestCode) {
            Settings.canDrawOverlays(Prime_Battery.this);
        }
    }
}
