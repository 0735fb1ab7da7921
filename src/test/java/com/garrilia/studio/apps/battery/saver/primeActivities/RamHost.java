package com.garrilia.studio.apps.battery.saver.primeActivities;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ApplicationPackageManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Debug;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The host's part for the tests: the device's memory figures, the running app processes (which
 * android-processes reads from /proc, where the host has none) with their PSS, what the dashboard's
 * `top` prints, the kills the app asks for, and installed apps. A test whose screens read processes
 * or run `top` names the shadows below and instruments PROCESSES_LIB and DASHBOARD for them.
 */
public final class RamHost {

    /** The library ProcessesShadow stands for, and the dashboard, whose `top` call DashboardTop answers. */
    public static final String PROCESSES_LIB = "com.jaredrummler.android.processes";
    public static final String DASHBOARD = "com.garrilia.studio.apps.battery.saver.primeActivities.PrimeMainActivit";

    /** ActivityManager with per-process PSS (KB) and a record of every background kill. */
    @Implements(ActivityManager.class)
    public static class ActivityManagerShadow extends ShadowActivityManager {
        static final Map<Integer, Integer> pssKb = new HashMap<>();
        static final List<String> killed = new ArrayList<>();

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                Integer kb = pssKb.get(pids[i]);
                infos[i].otherPss = kb == null ? 0 : kb;
            }
            return infos;
        }

        @Implementation
        @Override
        protected void killBackgroundProcesses(String packageName) {
            synchronized (killed) {
                killed.add(packageName);
            }
        }
    }

    /** The running app processes, as android-processes would find them on a device. */
    @Implements(AndroidProcesses.class)
    public static class ProcessesShadow {
        static final List<AndroidAppProcess> running = new ArrayList<>();

        @Implementation
        protected static List<AndroidAppProcess> getRunningAppProcesses() {
            return new ArrayList<>(running);
        }
    }

    /**
     * What `top -m 150 -d 1 -n 1` prints on a device when the dashboard scans CPU use. As the
     * dashboard's shadow it extends the activity shadow that shadowOf(activity) returns.
     */
    @Implements(value = PrimeMainActivit.class, isInAndroidSdk = false)
    public static class DashboardTop extends ShadowActivity {
        static final List<String> lines = new ArrayList<>();

        @Implementation
        protected ArrayList<String> getCpuUsageLines() {
            synchronized (lines) {
                return new ArrayList<>(lines);
            }
        }
    }

    /**
     * PackageManager whose cache freeing reports back to its observer, as the platform does for an
     * app allowed to clear caches, or refuses it, as current Android does for other apps.
     */
    @Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
    public static class PackageManagerShadow extends ShadowApplicationPackageManager {
        static boolean refuses;

        @Implementation
        @Override
        protected void freeStorageAndNotify(long size, IPackageDataObserver observer) {
            if (refuses) {
                throw new SecurityException("not allowed to clear caches");
            }
            try {
                observer.onRemoveCompleted(null, true);
            } catch (RemoteException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** No processes, no `top` lines, no PSS and no kills: a host with nothing running. */
    public static void reset() {
        ActivityManagerShadow.pssKb.clear();
        ActivityManagerShadow.killed.clear();
        ProcessesShadow.running.clear();
        synchronized (DashboardTop.lines) {
            DashboardTop.lines.clear();
        }
    }

    /** The lines the dashboard's `top` call prints from now on. */
    static void top(String... lines) {
        synchronized (DashboardTop.lines) {
            DashboardTop.lines.clear();
            DashboardTop.lines.addAll(java.util.Arrays.asList(lines));
        }
    }

    static List<String> killed() {
        synchronized (ActivityManagerShadow.killed) {
            return new ArrayList<>(ActivityManagerShadow.killed);
        }
    }

    static void setMemory(long totalBytes, long availBytes) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = totalBytes;
        info.availMem = availBytes;
        ActivityManager am = RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class);
        shadowOf(am).setMemoryInfo(info);
    }

    /** Installs an app with a launcher activity, as a user app under /data/app. */
    static ApplicationInfo install(String pkg, String label) {
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = pkg;
        ai.nonLocalizedLabel = label;
        ai.sourceDir = ai.publicSourceDir = "/data/app/" + pkg + "/base.apk";
        ai.enabled = true;
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = ai;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pkg;
        ri.activityInfo.name = pkg + ".Main";
        ri.activityInfo.applicationInfo = ai;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), ri);
        return ai;
    }

    /** An installed app running in process pid with the given PSS. */
    public static void run(String pkg, String label, int pid, int pssKb) {
        install(pkg, label);
        runProcess(pkg, pid, pssKb);
    }

    /** A process of pkg with the given pid and PSS, as android-processes and the PSS query see it. */
    static void runProcess(String pkg, int pid, int pssKb) {
        Parcel p = Parcel.obtain();
        p.writeString(pkg);
        p.writeInt(pid);
        p.writeByte((byte) 0);
        p.writeInt(10000 + pid);
        p.setDataPosition(0);
        ProcessesShadow.running.add(AndroidAppProcess.CREATOR.createFromParcel(p));
        p.recycle();
        ActivityManagerShadow.pssKb.put(pid, pssKb);
    }

    /** Gives an installed app's label a style span, as an app whose name is formatted text has. */
    static void styleLabel(String pkg) {
        ApplicationInfo ai = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(pkg).applicationInfo;
        android.text.SpannableString label = new android.text.SpannableString(ai.nonLocalizedLabel);
        label.setSpan(new android.text.style.StyleSpan(android.graphics.Typeface.BOLD), 0, label.length(), 0);
        ai.nonLocalizedLabel = label;
    }

    /** Runs the main looper (and lets the app's own threads run) until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("the screen never got there");
        }
    }

    private RamHost() {
    }
}
