package com.garrilia.studio.apps.battery.saver.primeActivities;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;

import com.natasa.progressviews.CircleProgressBar;

import app.cleaner.AdMobInterstitial;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host the dashboard tests run on: 4 GiB RAM with 1 GiB free, a 64 GiB data partition with
 * 16 GiB free, a battery at 85 %, two launchable user apps that also run as processes (PSS 30 MB
 * and 20 MB), and a `top` that prints nothing unless a test gives it lines. Abstract: it holds no
 * tests of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RamHost.ActivityManagerShadow.class, RamHost.ProcessesShadow.class, RamHost.DashboardTop.class},
        instrumentedPackages = {RamHost.PROCESSES_LIB, RamHost.DASHBOARD})
public abstract class DashboardHostTest {

    static final String ALPHA = "com.example.alpha";
    static final String BETA = "com.example.beta";
    static final long GIB = 1024L * 1024 * 1024;

    Application app;

    @Before
    public void setUpHost() {
        app = RuntimeEnvironment.getApplication();
        RamHost.reset();

        setMemory(4 * GIB, GIB);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        setStorage(64 * GIB, 16 * GIB);
        setBattery(85);
        installApp(ALPHA, 30 * 1024, 1001);
        installApp(BETA, 20 * 1024, 1002);
        // The launcher screen (PrimeTermsConditions_V2) loads the interstitial that the dashboard's
        // cards and the splash ask for; the app never opens them without it.
        AdMobInterstitial.loadInterstitial(app);
    }

    void setMemory(long total, long available) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = total;
        info.availMem = available;
        shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }

    void setStorage(long total, long available) {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), (int) (total / 4096),
                (int) (available / 4096), (int) (available / 4096));
    }

    void setBattery(int level) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    /** A launchable user app under /data/app/; with a PSS it also runs as a process. */
    void installApp(String pkg, int pssKb, int pid) {
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = pkg;
        ai.sourceDir = ai.publicSourceDir = "/data/app/" + pkg + "/base.apk";
        ai.nonLocalizedLabel = pkg.substring(pkg.lastIndexOf('.') + 1);
        ActivityInfo main = new ActivityInfo();
        main.packageName = pkg;
        main.name = pkg + ".Main";
        main.applicationInfo = ai;
        main.exported = true;
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = ai;
        shadowOf(app.getPackageManager()).installPackage(pi);
        shadowOf(app.getPackageManager()).addOrUpdateActivity(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName(pkg, main.name), launcher);
        if (pssKb > 0) {
            RamHost.runProcess(pkg, pid, pssKb);
        }
    }

    void uninstallApp(String pkg) {
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).clearIntentFilterForActivity(main);
        shadowOf(app.getPackageManager()).removeActivity(main);
        shadowOf(app.getPackageManager()).removePackage(pkg);
    }

    /** The dashboard as the splash opens it, once its scans have reported. */
    PrimeMainActivit startDashboard() {
        PrimeMainActivit main = Robolectric.buildActivity(PrimeMainActivit.class,
                new Intent(app, PrimeMainActivit.class)).setup().get();
        waitUntil(() -> main.findViewById(com.garrilia.studio.apps.battery.saver.R.id.goodLayout).isShown()
                && main.coolApps != null && text(main, com.garrilia.studio.apps.battery.saver.R.id.boosterApps).length() > 0);
        return main;
    }

    /** Runs the main looper while the app's background tasks work, until the condition holds. */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not reached");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static String text(android.app.Activity a, int id) {
        return ((android.widget.TextView) a.findViewById(id)).getText().toString();
    }

    /** The text drawn in the centre of a ring (the stand-in keeps it for its onDraw). */
    static String ring(android.app.Activity a, int id) {
        return ReflectionHelpers.getField((CircleProgressBar) a.findViewById(id), "text");
    }
}
