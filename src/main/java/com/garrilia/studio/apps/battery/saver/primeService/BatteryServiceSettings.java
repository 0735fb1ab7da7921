/*
 * Wraps one private preferences file with typed getters and setters, one key each. Setters use
 * apply, so a new value is seen at once by reads in this process while the write to disk happens
 * later. The notification-access check is the only member that reads system settings instead of
 * this file.
 */
package com.garrilia.studio.apps.battery.saver.primeService;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

/**
 * The app's settings, kept in SharedPreferences so that every new instance reads what another one
 * wrote: terms accepted, the status notification, the battery alerts, the saver mode, whether the
 * notification listener runs, the temperature unit ("c" or "f"), the reminders and the badges of
 * the status notification.
 */
public class BatteryServiceSettings {

    private final Context context;
    private final SharedPreferences prefs;

    public BatteryServiceSettings(Context context) {
        // The application context is kept so an activity or service passed in is not held beyond
        // its own life.
        this.context = context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences("prim_service_settings", Context.MODE_PRIVATE);
    }

    public boolean isTermsAccepted() {
        // A key never written reads as the default given in each getter: terms and the status
        // notification start off, while reminders and badges start on.
        return prefs.getBoolean("terms_accepted", false);
    }

    public void setTermsAccepted(boolean accepted) {
        prefs.edit().putBoolean("terms_accepted", accepted).apply();
    }

    public boolean isNotificationEnabled() {
        return prefs.getBoolean("notification_enabled", false);
    }

    public void setNotificationEnabled(boolean enabled) {
        prefs.edit().putBoolean("notification_enabled", enabled).apply();
    }

    public void setChargingAlertEnabled(boolean enabled) {
        prefs.edit().putBoolean("charging_alert", enabled).apply();
    }

    public void setFullChargeAlertEnabled(boolean enabled) {
        prefs.edit().putBoolean("full_charge_alert", enabled).apply();
    }

    public void setLowBatteryAlertEnabled(boolean enabled) {
        prefs.edit().putBoolean("low_battery_alert", enabled).apply();
    }

    public void setSaverMode(String mode) {
        prefs.edit().putString("saver_mode", mode).apply();
    }

    public void setListenerRunning(boolean running) {
        prefs.edit().putBoolean("listener_running", running).apply();
    }

    /**
     * Whether the user has enabled this app's notification listener in the system settings.
     */
    public boolean isNotificationAccessEnabled() {
        // This system setting may have no value at all, which gives null and counts as not
        // enabled.
        String listeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (listeners == null)
            return false;
        // A ':'-separated list of flattened component names, "package/class".
        for (String component : listeners.split(":")) {
            // Matching the package plus "/" accepts both the full "pkg/pkg.Svc" and short
            // "pkg/.Svc" component forms, yet rejects a package that merely begins with this name,
            // such as "app.x" against "app.xy/Svc".
            if (component.startsWith(context.getPackageName() + "/"))
                return true;
        }
        return false;
    }

    public String getTempUnit() {
        // Whatever text was stored is returned as is; "c" is only the fallback when the key is
        // missing.
        return prefs.getString("temp_unit", "c");
    }

    public void setTempUnit(String unit) {
        prefs.edit().putString("temp_unit", unit).apply();
    }

    public boolean isJunkReminderEnabled() {
        return prefs.getBoolean("junk_reminder", true);
    }

    public void setJunkReminderEnabled(boolean enabled) {
        prefs.edit().putBoolean("junk_reminder", enabled).apply();
    }

    public boolean isMemoryReminderEnabled() {
        return prefs.getBoolean("memory_reminder", true);
    }

    public void setMemoryReminderEnabled(boolean enabled) {
        prefs.edit().putBoolean("memory_reminder", enabled).apply();
    }

    public boolean isTempReminderEnabled() {
        return prefs.getBoolean("temp_reminder", true);
    }

    public void setTempReminderEnabled(boolean enabled) {
        prefs.edit().putBoolean("temp_reminder", enabled).apply();
    }

    public boolean isNotiBadgeEnabled() {
        return prefs.getBoolean("noti_badge", true);
    }

    public boolean isMemoryBadgeEnabled() {
        return prefs.getBoolean("memory_badge", true);
    }

    public boolean isCpuBadgeEnabled() {
        return prefs.getBoolean("cpu_badge", true);
    }
}
