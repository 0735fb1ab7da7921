package com.garrilia.studio.apps.battery.saver.primeChangeBattery;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;

/**
 * The battery figures the screens and receivers share: the last level, the estimated remaining
 * time, the saver mode (1 normal, 2 power saving, 3 ultra saving) and the level-scaled hours.
 * The values live in SharedPreferences, so every new instance reads what another one wrote. The
 * charging status is read from the sticky battery broadcast.
 */
public class BatteryLevelHelper {

    /**
     * Set by a caller that starts the force-stop service for a fresh scan of the apps instead of
     * Prime_Battery's list.
     */
    public static boolean isFromMain;

    private final Context context;
    private final SharedPreferences prefs;

    public BatteryLevelHelper(Context context) {
        this.context = context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences("prim_battery_level", Context.MODE_PRIVATE);
    }

    /**
     * The level last stored by updateLevel; before any, the level of the sticky battery broadcast.
     */
    public int getLevel() {
        return prefs.getInt("level", readLevel());
    }

    public void updateLevel(int level) {
        prefs.edit().putInt("level", level).apply();
    }

    /**
     * A BatteryManager.BATTERY_STATUS_* value, or BATTERY_STATUS_UNKNOWN without a battery
     * broadcast.
     */
    public int getStatus() {
        Intent battery = readBattery();
        if (battery == null)
            return BatteryManager.BATTERY_STATUS_UNKNOWN;
        return battery.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
    }

    public String getChargingText() {
        int status = getStatus();
        if (status == BatteryManager.BATTERY_STATUS_CHARGING)
            return "Charging";
        if (status == BatteryManager.BATTERY_STATUS_FULL)
            return "Fully charged";
        return "Discharging";
    }

    public String getRemainingTime() {
        return prefs.getString("remaining_time", "");
    }

    public void setRemainingTime(String remainingTime) {
        prefs.edit().putString("remaining_time", remainingTime).apply();
    }

    public int getMode() {
        return prefs.getInt("mode", 1);
    }

    public void setMode(int mode) {
        prefs.edit().putInt("mode", mode).apply();
    }

    public void setScaledHours700(String hours) {
        prefs.edit().putString("scaled_hours_700", hours).apply();
    }

    public void setScaledHours8(String hours) {
        prefs.edit().putString("scaled_hours_8", hours).apply();
    }

    public void setScaledHours20(String hours) {
        prefs.edit().putString("scaled_hours_20", hours).apply();
    }

    public void setScaledHours35(String hours) {
        prefs.edit().putString("scaled_hours_35", hours).apply();
    }

    public void setScaledHours24(String hours) {
        prefs.edit().putString("scaled_hours_24", hours).apply();
    }

    private Intent readBattery() {
        return context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    private int readLevel() {
        Intent battery = readBattery();
        if (battery == null)
            return 0;
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        return scale > 0 ? level * 100 / scale : level;
    }
}
