package com.garrilia.studio.apps.battery.saver.primeActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** Test-side helper for the Settings/Advance/Security/Terms tests: the host's figures and the app's own joins. */
final class SettingsHost {
    private SettingsHost() {
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Memory, storage and a sticky battery broadcast (64 %, 35.7 °C), as a device would give them,
     * with no app process running and a `top` that prints nothing (the test class names RamHost's
     * ProcessesShadow and DashboardTop).
     */
    static void deviceFigures() {
        RamHost.reset();
        ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        mi.totalMem = 4000000000L;
        mi.availMem = 1000000000L;
        shadowOf(am).setMemoryInfo(mi);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 250000, 250000);
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 64);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        battery.putExtra(BatteryManager.EXTRA_TEMPERATURE, 357);
        battery.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING);
        app().sendStickyBroadcast(battery);
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static PrimeMainActivit dashboard() {
        PrimeMainActivit main = Robolectric.buildActivity(PrimeMainActivit.class).setup().get();
        idle(500);
        drain(main);
        return main;
    }

    /** Drops the intents an activity has started so far. */
    static void drain(Activity activity) {
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
    }

    /** The next screen the activity opened, checked by class and built with the very intent the app sent. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static Intent nextStarted(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }
}
