/*
 * Shows a preset battery mode chosen by the static currentMode and, when the user saves, writes
 * that preset into system settings: brightness, screen timeout, ringer, Wi-Fi, Bluetooth, master
 * sync and haptic feedback. onCreate fills the switches and the "On"/"Off" state strings from the
 * preset. AddMode works through a series of permission and state gates, and only when all pass
 * does it call applyCurrentMode, which runs applyMode, records the mode in BatteryLevelHelper and
 * finishes. When battery saver is on, openBatterySaverSettings raises waitingForPowerSaver so
 * onResume can apply the mode on return.
 */
package com.garrilia.studio.apps.battery.saver.primeChangeBattery;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.kyleduo.switchbutton.SwitchButton;
import com.garrilia.studio.apps.battery.saver.R;

public class PrimeUpdateModActivity extends AppCompatActivity {


    /**
     * Static handle to the live activity, set in onCreate and cleared in onDestroy only while it
     * still points to this instance.
     */
    public static PrimeUpdateModActivity instance = null;
    /**
     * Preset selector read by onCreate and applyCurrentMode: "1", "2", or any other value for the
     * third preset.
     */
    public static String currentMode = "2";
    com.garrilia.studio.apps.battery.saver.primeService.BatteryServiceSettings settingsHelper;
    EditText nameInput;
    BluetoothAdapter bluetoothAdapter;
    AudioManager audioManager;
    WifiManager wifiManager;
    SwitchButton vibrateSwitch;
    SwitchButton wifiSwitch;
    SwitchButton bluetoothSwitch;
    SwitchButton syncSwitch;
    SwitchButton feedbackSwitch;
    TextView brightnessText;
    TextView timeoutText;
    TextView toolbarTitle;
    ImageView drawerIcon;
    TextView saveButton;
    BatteryLevelHelper modeController;
    /**
     * State strings passed to applyMode; only the exact string "On" switches a setting on, and any
     * other value counts as off.
     */
    String ringerState = "Off";
    String wifiState = "Off";
    String bluetoothState = "Off";
    String syncState = "Off";
    String feedbackState = "Off";
    /**
     * Set just before the battery saver settings screen opens, so onResume knows a save is
     * pending.
     */
    boolean waitingForPowerSaver = false;

    private boolean hasSyncPermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_SYNC_SETTINGS);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The toast is shown only below Android O.
     */
    private void showBatterySaverToast() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Toast.makeText(this, "Turn Off Battery Saver first", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Save handler; taking a View lets it serve as an android:onClick target. On API 23 and later
     * the gates are, in order: sync permission, system write access, notification access and
     * battery saver off. Each failed gate opens the matching request or settings screen and
     * returns without applying, so the user has to tap again, except after battery saver, where
     * onResume applies the mode.
     */
    public void AddMode(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (this.hasSyncPermission()) {
                if (Settings.System.canWrite(getApplicationContext())) {
                    if (settingsHelper != null && settingsHelper.isNotificationAccessEnabled()) {

                        if (isPowerSaveOn()) {
                            openBatterySaverSettings();
                            showBatterySaverToast();
                            return;
                        }
                        applyCurrentMode();
                    } else {
                        // NO_HISTORY keeps the notification listener settings screen out of the
                        // back stack once the user leaves it.
                        startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS").setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY));
                    }
                } else {
                    // The "package:" URI opens the write-settings toggle for this app
                    // specifically.
                    startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS).setData(Uri.parse("package:" + getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            } else {
                this.requestPermissions(new String[]{Manifest.permission.WRITE_SYNC_SETTINGS}, 121);
            }
        } else {
            // Below API 23 the only gate is battery saver, and only from API 21, where the
            // PowerManager query exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (isPowerSaveOn()) {
                    openBatterySaverSettings();
                    showBatterySaverToast();
                    return;
                }
            }
            applyCurrentMode();
        }

    }

    public void Back_Mode(View view) {
        Intent intent = new Intent(this, Prime_Battery.class);
        startActivity(intent);
        finish();
    }

    /**
     * Writes each preset value through a system API. Brightness goes in as a raw 0-255 value.
     */
    public void applyMode(int brightness, int time, String ringer, String wifi, String bluetooth, String sync, String feedback) {
        Settings.System.putInt(getApplicationContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);

        // Maps timeout codes to milliseconds. Example: code 10 gives 600000 (10 min), code 2 gives
        // 120000, code 15 gives 15000, and an unlisted code writes -1.
        int timeval;
        if (time == 0) {
            timeval = 5 * 1000;
        } else if (time == 1) {
            timeval = 10 * 1000;
        } else if (time == 15) {
            timeval = 15 * 1000;
        } else if (time == 30) {
            timeval = 30 * 1000;
        } else if (time == 1) {
            timeval = 60 * 1000;
        } else if (time == 2) {
            timeval = 120 * 1000;
        } else if (time == 10) {
            timeval = 10 * 60 * 1000;
        } else if (time == 20) {
            timeval = 20 * 60 * 1000;
        } else {
            timeval = -1;
        }
        Settings.System.putLong(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, timeval);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // "On" selects vibrate and anything else selects silent, so this method never sets the
        // normal ringer mode.
        if (ringer.equals("On")) {
            audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);

        } else {
            audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        }

        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi.equals("On")) {
            wifiManager.setWifiEnabled(true);

        } else {
            wifiManager.setWifiEnabled(false);

        }

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetooth.equals("On")) {

            // getDefaultAdapter returns null on devices without Bluetooth, hence the null checks.
            if (bluetoothAdapter != null) bluetoothAdapter.enable();

        } else {
            if (bluetoothAdapter != null) bluetoothAdapter.disable();
        }

        if (sync.equals("On")) {
            // Master sync covers all accounts on the device at once.
            ContentResolver.setMasterSyncAutomatically(true);
        } else {
            ContentResolver.setMasterSyncAutomatically(false);
        }

        Vibrator v = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        // Turning haptic feedback off also makes the device vibrate for 200 ms.
        if (feedback.equals("On")) {
            Settings.System.putInt(getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 1);
        } else {
            Settings.System.putInt(getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 0);
            v.vibrate(200);
        }


    }

    /**
     * Brightness values correspond to the labels shown: 204/255 = 80 % and 128/255 ≈ 50 %. The
     * third preset uses 40 (≈16 %) with a 15 s timeout. The activity closes once the settings are
     * written.
     */
    public void applyCurrentMode() {
        if (currentMode.equals("1")) {
            applyMode(204, 10, ringerState, wifiState, bluetoothState, syncState, feedbackState);
            modeController.setMode(1);
        } else if (currentMode.equals("2")) {
            applyMode(128, 2, ringerState, wifiState, bluetoothState, syncState, feedbackState);
            modeController.setMode(2);
        } else {
            applyMode(40, 15, ringerState, wifiState, bluetoothState, syncState, feedbackState);
            modeController.setMode(3);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.prim_activity_update_mod);

        settingsHelper = new com.garrilia.studio.apps.battery.saver.primeService.BatteryServiceSettings(this);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "font/primjosefinsans_bold.ttf");

        brightnessText = (TextView) findViewById(R.id.txt_screenupd_brightness);
        timeoutText = (TextView) findViewById(R.id.txt_screenupd_timeout);
        nameInput = (EditText) findViewById(R.id.edt_screenupd_name);
        bluetoothSwitch = (SwitchButton) findViewById(R.id.img_screenupd_bluetooth);
        feedbackSwitch = (SwitchButton) findViewById(R.id.img_screenupd_feedback);
        syncSwitch = (SwitchButton) findViewById(R.id.img_screenupd_sync);
        wifiSwitch = (SwitchButton) findViewById(R.id.img_screenupd_wifi);
        vibrateSwitch = (SwitchButton) findViewById(R.id.img_screenupd_vibrate);
        saveButton = (TextView) findViewById(R.id.btn_modeupd_save);
        drawerIcon = findViewById(R.id.iv_drawer);
        toolbarTitle = findViewById(R.id.toolbar_heading);

        toolbarTitle.setTypeface(typeface);

        drawerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        instance = this;

        modeController = new BatteryLevelHelper(this);
        // Preset "1" turns all five toggles on, and preset "2" keeps only Wi-Fi and ringer on. Any
        // other mode has no branch, so every state string stays "Off" and the switches keep their
        // layout defaults.
        if (currentMode.equals("1")) {
            brightnessText.setText("80 %");
            timeoutText.setText("10 min");
            bluetoothState = "On";
            bluetoothSwitch.setCheckedImmediately(true);
            bluetoothSwitch.setThumbColorRes(R.color.white);
            bluetoothSwitch.setBackColorRes(R.color.main_card_color);
            wifiState = "On";
            wifiSwitch.setCheckedImmediately(true);
            wifiSwitch.setThumbColorRes(R.color.white);
            wifiSwitch.setBackColorRes(R.color.main_card_color);
            ringerState = "On";
            vibrateSwitch.setCheckedImmediately(true);
            vibrateSwitch.setThumbColorRes(R.color.white);
            vibrateSwitch.setBackColorRes(R.color.main_card_color);
            syncState = "On";
            syncSwitch.setCheckedImmediately(true);
            syncSwitch.setThumbColorRes(R.color.white);
            syncSwitch.setBackColorRes(R.color.main_card_color);
            feedbackState = "On";
            feedbackSwitch.setCheckedImmediately(true);
            feedbackSwitch.setThumbColorRes(R.color.white);
            feedbackSwitch.setBackColorRes(R.color.main_card_color);
        } else if (currentMode.equals("2")) {
            brightnessText.setText("50 %");
            timeoutText.setText("2 min");
            bluetoothState = "Off";
            bluetoothSwitch.setCheckedImmediately(false);
            bluetoothSwitch.setThumbColorRes(R.color.main_card_color);
            bluetoothSwitch.setBackColorRes(R.color.white);
            wifiState = "On";
            wifiSwitch.setCheckedImmediately(true);
            wifiSwitch.setThumbColorRes(R.color.white);
            wifiSwitch.setBackColorRes(R.color.main_card_color);
            ringerState = "On";
            vibrateSwitch.setCheckedImmediately(true);
            vibrateSwitch.setThumbColorRes(R.color.white);
            vibrateSwitch.setBackColorRes(R.color.main_card_color);
            syncState = "Off";
            syncSwitch.setCheckedImmediately(false);
            syncSwitch.setThumbColorRes(R.color.main_card_color);
            syncSwitch.setBackColorRes(R.color.white);
            syncSwitch.setBackgroundResource(R.drawable.prim_toggle_off);
            feedbackState = "Off";
            feedbackSwitch.setCheckedImmediately(false);
            feedbackSwitch.setThumbColorRes(R.color.main_card_color);
            feedbackSwitch.setBackColorRes(R.color.white);
            feedbackSwitch.setBackgroundResource(R.drawable.prim_toggle_off);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Apply the mode only once the user returns to the activity with
        // the power saver turned off
        if (waitingForPowerSaver && !isPowerSaveOn()) {
            waitingForPowerSaver = false;
            applyCurrentMode();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The identity check keeps a newer instance's reference from being cleared by an older one
        // being destroyed.
        if (instance == this) instance = null;
    }

    /**
     * Always false below API 21, where isPowerSaveMode is unavailable.
     */
    public boolean isPowerSaveOn() {

        Log.i("iaminp", " check_power_off");

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (pm.isPowerSaveMode()) {

                Log.i("iaminp", " power oN");
                return true;
            }
        }

        Log.i("iaminp", " power off");
        return false;
    }

    /**
     * Opens the system battery saver screen when some activity resolves the intent and raises the
     * flag that onResume checks. If none resolves, brightness is set to 50; if launching throws,
     * it is set to 70.
     */
    public void openBatterySaverSettings() {
        Intent intent = new Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS);
        PackageManager pm = getPackageManager();
        ResolveInfo resolveInfo = pm.resolveActivity(intent, 0);
        try {
            if (resolveInfo != null) {

                waitingForPowerSaver = true;
                startActivityForResult(intent, 123);
            } else {
                Settings.System.putInt(getApplicationContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 50);
            }
        } catch (Exception ex) {
            Settings.System.putInt(getApplicationContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 70);
        }
    }

}
