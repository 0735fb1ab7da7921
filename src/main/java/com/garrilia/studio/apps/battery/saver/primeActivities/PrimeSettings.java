/*
 * Settings screen that keeps four toggles and a temperature unit in a BatteryServiceSettings store
 * and shows them in the UI. onCreate binds the views and builds a unit-picker dialog once. It then
 * restores each switch from the store through syncSwitches, and only after that attaches the
 * switch listeners. Turning the notification switch on starts PrimeNewBackNotiSer unless it is
 * already listed as running; turning it off stops the service and cancels a notification. A bottom
 * bar recolors the tab icons and labels and opens the other screens, while onResume marks the
 * settings tab as current again.
 */
package com.garrilia.studio.apps.battery.saver.primeActivities;

import static android.graphics.PorterDuff.Mode.MULTIPLY;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.kyleduo.switchbutton.SwitchButton;
import com.garrilia.studio.apps.battery.saver.R;
import com.garrilia.studio.apps.battery.saver.primeService.BatteryServiceSettings;
import com.garrilia.studio.apps.battery.saver.primeService.PrimeNewBackNotiSer;

public class PrimeSettings extends AppCompatActivity {

    /**
     * Bottom bar tab icons and labels. bottomNav and onResume color the current tab with
     * main_card_color and the other three black.
     */
    ImageView homeIcon, advanceIcon, statusIcon, settingsIcon, drawerIcon;
    TextView homeLabel, advanceLabel, statusLabel, settingsLabel;
    TextView toolbarTitle, tempValue;
    LinearLayout homeLayout, advanceLayout, statusLayout, settingsLayout, tempUnitsLayout;
    /**
     * The switch order matches the four store flags: notification, junk reminder, memory reminder
     * and temperature reminder.
     */
    SwitchButton notiSwitch, junkSwitch, memorySwitch, tempSwitch;
    /**
     * Content view of the unit dialog. It is inflated once in onCreate and reused each time the
     * dialog is shown, so its button listeners are set only once.
     */
    View dialogView;
    LayoutInflater inflater;
    AlertDialog tempDialog;
    NotificationManager notificationManager;

	/**
	 * Persistent store read by syncSwitches and written by every switch listener and both unit
	 * buttons. The unit is saved as "c" or "f".
	 */
	BatteryServiceSettings settingsStore;


    /**
     * Returns false when the connectivity service is unavailable or there is no active network. It
     * returns true only when the active network reports itself connected.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;
        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Restores each control from the store. The unit label changes only for the stored codes "f"
     * and "c"; a null or any other value leaves the label as the layout defines it. For each
     * switch, setCheckedImmediately sets the state without the toggle animation, and the same
     * value is written back to the store. The back color is set to the checked or unchecked color,
     * with a white thumb in both cases.
     */
    private void syncSwitches() {
		if(settingsStore.getTempUnit() != null && settingsStore.getTempUnit().equals("f"))
			tempValue.setText("Fahrenheit");
		else if(settingsStore.getTempUnit() != null && settingsStore.getTempUnit().equals("c"))
			tempValue.setText("Celsius");
        if (settingsStore.isNotificationEnabled()) {
			notiSwitch.setCheckedImmediately(true);
			settingsStore.setNotificationEnabled(true);
			notiSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#179F63")));
			notiSwitch.setThumbColor(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));
		} else {
			notiSwitch.setCheckedImmediately(false);
			settingsStore.setNotificationEnabled(false);
			notiSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#E8E7EC")));
			notiSwitch.setThumbColor(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));
		}
		if (settingsStore.isJunkReminderEnabled()) {
			junkSwitch.setCheckedImmediately(true);
			settingsStore.setJunkReminderEnabled(true);
			junkSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#179F63")));
			junkSwitch.setThumbColor(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));
		} else {
			junkSwitch.setCheckedImmediately(false);
			settingsStore.setJunkReminderEnabled(false);
			junkSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#E8E7EC")));
			junkSwitch.setThumbColor(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));
		}
		if (settingsStore.isMemoryReminderEnabled()) {
			memorySwitch.setCheckedImmediately(true);
			settingsStore.setMemoryReminderEnabled(true);
			memorySwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#179F63")));
			memorySwitch.setThumbColor(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));
		} else {
			memorySwitch.setCheckedImmediately(false);
			settingsStore.setMemoryReminderEnabled(false);
			memorySwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#E8E7EC")));
			memorySwitch.setThumbColor(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));
		}
		if (settingsStore.isTempReminderEnabled()) {
			tempSwitch.setCheckedImmediately(true);
			settingsStore.setTempReminderEnabled(true);
			tempSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#179F63")));
			tempSwitch.setThumbColor(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));
		} else {
			tempSwitch.setCheckedImmediately(false);
			settingsStore.setTempReminderEnabled(false);
			tempSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#E8E7EC")));
			tempSwitch.setThumbColor(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));
		}
  }

    /**
     * Takes the tapped bottom bar view and branches on its id. The matching tab is colored
     * main_card_color and the other three black, with MULTIPLY blending the color into each icon.
     * An id that matches no case leaves everything unchanged.
     */
    public void bottomNav(View view) {
        switch (view.getId()) {
            case R.id.homeLin:
                homeIcon.setColorFilter(ContextCompat.getColor(PrimeSettings.this, R.color.main_card_color), MULTIPLY);
                homeLabel.setTextColor(getResources().getColor(R.color.main_card_color));
                advanceIcon.setColorFilter(ContextCompat.getColor(PrimeSettings.this, R.color.black), MULTIPLY);
                advanceLabel.setTextColor(getResources().getColor(R.color.black));
                statusIcon.setColorFilter(ContextCompat.getColor(PrimeSettings.this, R.color.black), MULTIPLY);
                statusLabel.setTextColor(getResources().getColor(R.color.black));
                settingsIcon.setColorFilter(ContextCompat.getColor(this, R.color.black), MULTIPLY);
                settingsLabel.setTextColor(getResources().getColor(R.color.black));
                Intent intent = new Intent(PrimeSettings.this, PrimeMainActivit.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, if the main activity already exists in this task,
                // every activity above it, including this one, is finished.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.prime_fade_in, R.anim.prime_fade_out);
                break;
            case R.id.advanceLin:
                homeIcon.setColorFilter(ContextCompat.getColor(PrimeSettings.this, R.color.black), MULTIPLY);
                homeLabel.setTextColor(getResources().getColor(R.color.black));
                advanceIcon.setColorFilter(ContextCompat.getColor(PrimeSettings.this, R.color.main_card_color), MULTIPLY);
                advanceLabel.setTextColor(getResources().getColor(R.color.main_card_color));
                statusIcon.setColorFilter(ContextCompat.getColor(PrimeSettings.this, R.color.black), MULTIPLY);
                statusLabel.setTextColor(getResources().getColor(R.color.black));
                settingsIcon.setColorFilter(ContextCompat.getColor(this, R.color.black), MULTIPLY);
                settingsLabel.setTextColor(getResources().getColor(R.color.black));
                // Started without flags, so the advance screen is pushed on top and this screen
                // stays in the back stack.
                startActivity(new Intent(PrimeSettings.this, PrimeAdvanceActivity.class));
                overridePendingTransition(R.anim.prime_fade_in, R.anim.prime_fade_out);
                break;
            case R.id.statusLin:
                homeIcon.setColorFilter(ContextCompat.getColor(PrimeSettings.this, R.color.black), MULTIPLY);
                homeLabel.setTextColor(getResources().getColor(R.color.black));
                advanceIcon.setColorFilter(ContextCompat.getColor(PrimeSettings.this, R.color.black), MULTIPLY);
                advanceLabel.setTextColor(getResources().getColor(R.color.black));
                statusIcon.setColorFilter(ContextCompat.getColor(PrimeSettings.this, R.color.main_card_color), MULTIPLY);
                statusLabel.setTextColor(getResources().getColor(R.color.main_card_color));
                settingsIcon.setColorFilter(ContextCompat.getColor(this, R.color.black), MULTIPLY);
                settingsLabel.setTextColor(getResources().getColor(R.color.black));
                startActivity(new Intent(PrimeSettings.this, PrimeDeviceStats.class));
                overridePendingTransition(R.anim.prime_fade_in, R.anim.prime_fade_out);
                break;
            // Already on this screen, so this case only recolors the tabs and starts nothing.
            case R.id.settingLin:
                homeIcon.setColorFilter(ContextCompat.getColor(PrimeSettings.this, R.color.black), MULTIPLY);
                homeLabel.setTextColor(getResources().getColor(R.color.black));
                advanceIcon.setColorFilter(ContextCompat.getColor(PrimeSettings.this, R.color.black), MULTIPLY);
                advanceLabel.setTextColor(getResources().getColor(R.color.black));
                statusIcon.setColorFilter(ContextCompat.getColor(PrimeSettings.this, R.color.black), MULTIPLY);
                statusLabel.setTextColor(getResources().getColor(R.color.black));
                settingsIcon.setColorFilter(ContextCompat.getColor(this, R.color.main_card_color), MULTIPLY);
                settingsLabel.setTextColor(getResources().getColor(R.color.main_card_color));
                break;
        }
    }

    /**
     * Super is not called, so Back does not simply finish this screen. Instead it routes to the
     * main activity with CLEAR_TOP, which finishes this screen only when a main instance sits
     * below it in the task.
     */
    @Override public void onBackPressed() {
        Intent intent = new Intent(this, PrimeMainActivit.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.prime_fade_in, R.anim.prime_fade_out);
    }
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prim_settings);
        // Created before syncSwitches and the listeners, which all read or write it.
        settingsStore = new BatteryServiceSettings(this);
        // Used only by the notification switch to cancel a posted notification when the switch is
        // turned off.
        notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		Typeface boldToolbarTitle = Typeface.createFromAsset(getAssets(), "font/primjosefinsans_bold.ttf");

        homeIcon = findViewById(R.id.homeImg);
        homeLabel = findViewById(R.id.homeText);
        advanceIcon = findViewById(R.id.advanceImg);
        advanceLabel = findViewById(R.id.advanceText);
        statusIcon = findViewById(R.id.statusImg);
        statusLabel = findViewById(R.id.statusText);
        settingsIcon = findViewById(R.id.settingsImg);
        settingsLabel = findViewById(R.id.settingsText);
        notiSwitch = findViewById(R.id.noti_Rem);
        junkSwitch = findViewById(R.id.junk_Rem);
        memorySwitch = findViewById(R.id.memory_Rem);
        tempSwitch = findViewById(R.id.temp_Rem);
        drawerIcon = findViewById(R.id.iv_drawer);
        toolbarTitle = findViewById(R.id.toolbar_heading);
        toolbarTitle.setTypeface(boldToolbarTitle);

        if (!isNetworkConnected()) {
            TranslateAnimation animation = (TranslateAnimation)
                    AnimationUtils.loadAnimation(getApplicationContext(), R.anim.prime_move_animation);
        }
        homeLayout = findViewById(R.id.homeLin);
        advanceLayout = findViewById(R.id.advanceLin);
        statusLayout = findViewById(R.id.statusLin);
        settingsLayout = findViewById(R.id.settingLin);
        tempUnitsLayout = findViewById(R.id.tempUnits);
        tempValue = findViewById(R.id.tempText);

        inflater = LayoutInflater.from(PrimeSettings.this);
        // Inflated with a null parent because the view is handed to the dialog through setView
        // rather than attached to a layout.
        dialogView = inflater.inflate(R.layout.prim_custom_alertdialog, null);
        tempDialog = new AlertDialog.Builder(this).create();
        tempDialog.setView(dialogView);
        // Lets Back or an outside tap close the dialog without changing the saved unit.
        tempDialog.setCancelable(true);

        // Runs before any switch listener below is attached. Restoring the checked states here
        // therefore cannot start or stop the service or rewrite flags through those listeners.
        syncSwitches();

        // Opens the main screen the same way the home tab does, but without recoloring the tabs.
        drawerIcon.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                Intent drawerIntent = new Intent(PrimeSettings.this, PrimeMainActivit.class);
                drawerIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                PrimeSettings.this.startActivity(drawerIntent);
                overridePendingTransition(R.anim.prime_fade_in, R.anim.prime_fade_out);
            }
        });

		// Both unit buttons update the label, close the dialog and save a code. The codes must
		// stay "c" and "f" because syncSwitches recognizes only those two.
		dialogView.findViewById(R.id.celcuisButton).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				tempValue.setText("Celsius");
				tempDialog.dismiss();
				settingsStore.setTempUnit("c");
			}
		});

        dialogView.findViewById(R.id.fahrenButton).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                tempValue.setText("Fahrenheit");
                tempDialog.dismiss();
                settingsStore.setTempUnit("f");
            }
        });

        // Only shows the prebuilt dialog; its content and listeners were set up above.
        tempUnitsLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                tempDialog.show();
            }
        });

        notiSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    settingsStore.setNotificationEnabled(true);
                    // Skips the start when a service with this class name is already listed, so
                    // switching on again does not send another start command.
                    if (!isServiceRunning(PrimeNewBackNotiSer.class)) {
                        // From API 26, startForegroundService is used, and the platform then
                        // expects the started service to call startForeground within a short time.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            startForegroundService(new Intent(PrimeSettings.this, PrimeNewBackNotiSer.class));
                        } else {
                            startService(new Intent(PrimeSettings.this, PrimeNewBackNotiSer.class));
                        }
                    }
                    // Colors follow the same scheme as syncSwitches: the checked back color when
                    // on, the light back color when off, and a white thumb either way.
                    notiSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#179F63")));
                    notiSwitch.setThumbColor(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));
                } else {
                    settingsStore.setNotificationEnabled(false);
                    // Stops the service and cancels any notification this app shows under id 11,
                    // so no stale notification stays after the switch is turned off.
                    Intent myService = new Intent(PrimeSettings.this, PrimeNewBackNotiSer.class);
                    stopService(myService);
                    notificationManager.cancel(11);
                    notiSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#E8E7EC")));
                    notiSwitch.setThumbColor(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));
                }
            }
        });

        // The reminder switches only save their flag and recolor; unlike the notification switch,
        // they start or stop nothing here.
        junkSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    settingsStore.setJunkReminderEnabled(true);
                    junkSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#179F63")));
                    junkSwitch.setThumbColor(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));
                } else {
                    settingsStore.setJunkReminderEnabled(false);
                    junkSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#E8E7EC")));
                    junkSwitch.setThumbColor(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));
                }
			}
		});

		memorySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					settingsStore.setMemoryReminderEnabled(true);
					memorySwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#179F63")));
					memorySwitch.setThumbColor(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));
                } else {
                    settingsStore.setMemoryReminderEnabled(false);
                    memorySwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#E8E7EC")));
                    memorySwitch.setThumbColor(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));
                }
            }
        });

		tempSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					settingsStore.setTempReminderEnabled(true);
					tempSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#179F63")));
					tempSwitch.setThumbColor(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));
				} else {
					settingsStore.setTempReminderEnabled(false);
					tempSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#E8E7EC")));
					tempSwitch.setThumbColor(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));
				}
			}
		});
	}

    @Override protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Marks the settings tab again on each return, because bottomNav left the tab tapped before
     * leaving highlighted.
     */
    @Override protected void onResume() {
        super.onResume();
        homeIcon.setColorFilter(ContextCompat.getColor(PrimeSettings.this, R.color.black), MULTIPLY);
        homeLabel.setTextColor(getResources().getColor(R.color.black));
        advanceIcon.setColorFilter(ContextCompat.getColor(PrimeSettings.this, R.color.black), MULTIPLY);
        advanceLabel.setTextColor(getResources().getColor(R.color.black));
        statusIcon.setColorFilter(ContextCompat.getColor(PrimeSettings.this, R.color.black), MULTIPLY);
        statusLabel.setTextColor(getResources().getColor(R.color.black));
        settingsIcon.setColorFilter(ContextCompat.getColor(this, R.color.main_card_color), MULTIPLY);
        settingsLabel.setTextColor(getResources().getColor(R.color.main_card_color));
    }

    /**
     * Scans every running service reported by the ActivityManager, with Integer.MAX_VALUE asking
     * for no limit, and compares full class names. It returns false when the manager is
     * unavailable or no entry matches. From API 26 the call reports only the caller's own
     * services, which still covers this app's service.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(
                    Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }
}
