package com.garrilia.studio.apps.battery.saver.primeActivities;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.garrilia.studio.apps.battery.saver.R;
import com.garrilia.studio.apps.battery.saver.customRoomDatabase.SmartRoomDatabase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * Host side of the file tests: the device's figures, files in the host's external storage, a
 * fresh database for each test, and waiting for the app's background work.
 */
public final class FilesHost {

    private FilesHost() {
    }

    /** A fresh database and storage permission held; each test gets a new app data folder. */
    public static Application freshApp() {
        // The database is a process-wide static that would still point at the previous test's
        // database file.
        SmartRoomDatabase.instance = null;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return app;
    }

    /** 4 GB of RAM with 1 GB free; a data partition of 1,000,000 blocks of 4 KB, 400,000 free. */
    public static void deviceFigures(Application app) {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        mi.totalMem = 4L << 30;
        mi.availMem = 1L << 30;
        shadowOf(am).setMemoryInfo(mi);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 400_000, 400_000);
    }

    public static void batteryTemperature(Application app, int tenthsOfDegree) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, tenthsOfDegree)
                .putExtra(BatteryManager.EXTRA_LEVEL, 50)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    /** The Status tab as the bottom tab of the Settings screen opens it. */
    public static ActivityController<PrimeDeviceStats> openStatusTab() {
        PrimeSettings settings = Robolectric.buildActivity(PrimeSettings.class).setup().get();
        settings.findViewById(R.id.statusLin).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        if (!PrimeDeviceStats.class.getName().equals(next.getComponent().getClassName()))
            throw new AssertionError("status tab not opened: " + next);
        return Robolectric.buildActivity(PrimeDeviceStats.class, next).setup();
    }

    /** Writes size bytes of fill under the external storage root and returns the absolute path. */
    public static String write(String relative, int size, int fill) throws IOException {
        File f = new File(Environment.getExternalStorageDirectory(), relative);
        f.getParentFile().mkdirs();
        byte[] b = new byte[size];
        Arrays.fill(b, (byte) fill);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(b);
        }
        return f.getAbsolutePath();
    }

    /** Runs the main looper, 20 ms of its clock at a time, while background threads work. */
    public static boolean settle(BooleanSupplier done) {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return done.getAsBoolean();
    }

    /** The first value of live that passes ok, or the last value seen when none does in time. */
    @SuppressWarnings("unchecked")
    public static <T> T await(LiveData<T> live, Predicate<T> ok) {
        final Object[] last = new Object[1];
        Observer<T> o = v -> last[0] = v;
        live.observeForever(o);
        settle(() -> last[0] != null && ok.test((T) last[0]));
        live.removeObserver(o);
        return (T) last[0];
    }
}
