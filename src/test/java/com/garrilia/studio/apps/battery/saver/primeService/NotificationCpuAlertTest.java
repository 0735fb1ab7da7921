/*
 * Checks the CPU alert (notification id 12) of PrimeNotificationService under Robolectric, with
 * the service's top reading and the process list fed from static fields that the tests fill.
 * HostTop answers readTopOutput from topLines and counts each call in topRuns. HostProcesses
 * answers the library's process query with the shared processes list. The first test runs one poll
 * and follows the alert's tap into the battery screen; the second counts polls across a repeated
 * start and a stop. The statics belong to the class, so a test that counts calls resets topRuns
 * itself.
 */
package com.garrilia.studio.apps.battery.saver.primeService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.TextView;

import com.garrilia.studio.apps.battery.saver.R;
import com.garrilia.studio.apps.battery.saver.model.AppInfo;
import com.garrilia.studio.apps.battery.saver.primeChangeBattery.Prime_Battery;
import com.jaredrummler.android.processes.AndroidProcesses;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The CPU alert (id 12) of PrimeNotificationService. The host has neither Android's `top` nor
 * its /proc: two test-side shadows give what a device would, the output of the service's one
 * `top` call and the running app processes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {NotificationCpuAlertTest.HostTop.class, NotificationCpuAlertTest.HostProcesses.class},
        instrumentedPackages = {"com.jaredrummler.android.processes", "com.garrilia.studio.apps.battery.saver.primeService"})
public class NotificationCpuAlertTest {

    // Rows of top output, header first; a test replaces the whole list before it starts the
    // service.
    static List<String> topLines = new ArrayList<>();
    static List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
    // Number of readTopOutput calls, one for each poll of the service; only the second test reads
    // it.
    static int topRuns;

    /** What `top -m 150 -d 1 -n 1` prints on a device. */
    @Implements(value = PrimeNotificationService.class, isInAndroidSdk = false)
    public static class HostTop extends ShadowService {
        @Implementation
        protected ArrayList<String> readTopOutput() {
            topRuns++;
            // A fresh copy on each call, so the service may change what it gets without altering
            // topLines or later polls. Arrays.asList lists are fixed-size, so the copy also makes
            // it changeable.
            return new ArrayList<>(topLines);
        }
    }

    /** The running app processes a device lists. */
    @Implements(value = AndroidProcesses.class, isInAndroidSdk = false)
    public static class HostProcesses {
        @Implementation
        public static List<ActivityManager.RunningAppProcessInfo> getRunningAppProcessInfo(Context ctx) {
            // Returns the shared list itself, so apps that runningApp adds are seen on the next
            // query.
            return processes;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    // Makes an app known to the package manager and also a running process whose pid matches a top
    // row, for example 2001 for com.hog.app.
    private void runningApp(String packageName, int pid) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        processes.add(new ActivityManager.RunningAppProcessInfo(packageName, pid, null));
    }

    @Test
    public void busyAppRaisesTheAlertThatOpensTheBatteryScreenWithIt() throws Exception {
        runningApp("com.hog.app", 2001);
        runningApp("com.idle.app", 2002);
        runningApp("com.calm.app", 2003);
        topLines = Arrays.asList(
                "  PID PR CPU% S  #THR     VSS     RSS PCY UID      Name",
                " 2001  0  25% S    12 1000000K  50000K  fg u0_a55   com.hog.app",
                " 2002  0   0% S    10  900000K  40000K  bg u0_a56   com.idle.app",
                " 2003  0 0.5% S     8  800000K  30000K  bg u0_a57   com.calm.app");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // Flags 0 and start id 1; the next check shows that the first poll does not happen at
        // once.
        Robolectric.buildService(PrimeNotificationService.class).create().startCommand(0, 1);
        assertNull(shadowOf(nm).getNotification(12));
        // 61 seconds of main-looper time, just past one minute, lets the first poll run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));

        Notification alert = shadowOf(nm).getNotification(12);
        assertNotNull(nm.getNotificationChannel(alert.getChannelId()));
        assertEquals("Please close app to increase battery life!!!", alert.extras.getString(Notification.EXTRA_TEXT));
        // Firing the alert's PendingIntent records the started activity, which is read back on the
        // next line.
        alert.contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(Prime_Battery.class.getName(), tap.getComponent().getClassName());
        List<AppInfo> apps = (List<AppInfo>) tap.getSerializableExtra("apps");
        // Of the rows at 25%, 0% and 0.5% CPU, only com.hog.app is expected in the list.
        assertEquals(1, apps.size());
        assertEquals("com.hog.app", apps.get(0).getPackageName());
        // Sent before the screen is built, so a sticky battery intent (level 60) is already there
        // when it sets up.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 60));
        Prime_Battery battery = Robolectric.buildActivity(Prime_Battery.class, tap).setup().get();
        assertEquals("Optimising 1 apps", ((TextView) battery.findViewById(R.id.txt_optimise_apps)).getText().toString());
    }

    /** Started again, as a sticky service may be, then stopped: one poll a minute, none after. */
    @Test
    public void aSecondStartKeepsOnePollAndTheStopEndsIt() {
        topRuns = 0;
        // A second start command (id 2), as a restarted sticky service gets; the count below shows
        // it adds no second poll.
        ServiceController<PrimeNotificationService> service =
                Robolectric.buildService(PrimeNotificationService.class).create().startCommand(0, 1).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(1, topRuns);
        service.destroy();
        // Another minute after destroy; the count staying at 1 shows that the poll was removed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(1, topRuns);
    }
}
