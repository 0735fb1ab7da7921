/*
 * Checks the status notification (id 11) that PrimeNewBackNotiSer posts and refreshes from battery
 * broadcasts, with running processes supplied through RamHost shadows. battery() sends a sticky
 * ACTION_BATTERY_CHANGED and idles the main looper so receivers run. statusView() inflates the
 * notification's current RemoteViews so that text and badge visibility can be read. Tests wait in
 * awaitScanScheduled before they advance time, and they replace the AsyncTask executor to either
 * capture the scan work or drop it. scanRequests() counts scan broadcasts, so repeated starts and
 * broadcasts can be checked against a single schedule.
 */
package com.garrilia.studio.apps.battery.saver.primeService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.text.SpannedString;
import android.view.View;
import android.widget.TextView;

import com.garrilia.studio.apps.battery.saver.R;
import com.garrilia.studio.apps.battery.saver.primeActivities.PrimeCpuCool;
import com.garrilia.studio.apps.battery.saver.primeActivities.PrimeMainActivit;
import com.garrilia.studio.apps.battery.saver.primeActivities.PrimeMemryBoost;
import com.garrilia.studio.apps.battery.saver.primeActivities.PrimeNotiCleanerActivity;
import com.garrilia.studio.apps.battery.saver.primeActivities.PrimeSettings;
import com.garrilia.studio.apps.battery.saver.primeActivities.RamHost;
import com.garrilia.studio.apps.battery.saver.primeChangeBattery.Prime_Battery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNotificationListenerService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The status notification (id 11) of PrimeNewBackNotiSer and its BatteryNotiReceiver. The running
 * app processes come from the test (RamHost), not from the host's /proc.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RamHost.ActivityManagerShadow.class, RamHost.ProcessesShadow.class},
        instrumentedPackages = RamHost.PROCESSES_LIB)
public class NotificationStatusTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void nothingRunning() {
        RamHost.reset();
    }

    private void idleFor(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** The system's sticky battery broadcast, as the host sends it. */
    private void battery(int level) {
        // The level is out of a scale of 100 with status discharging, so level 15 shows as "15%
        // Discharging".
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, level);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        battery.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING);
        app.sendStickyBroadcast(battery);
        // Two seconds of main-looper time lets broadcast receivers, and any refresh they post,
        // run.
        idleFor(Duration.ofSeconds(2));
    }

    /** onStartCommand schedules the 30-minute scan from a thread of its own. */
    private void awaitScanScheduled() throws InterruptedException {
        // Polls in real time, up to 500 tries of 10 ms each (about 5 s), until the main looper's
        // last scheduled task lies at least 29 minutes ahead, which marks the scan as queued. If
        // that never happens, the loop ends without failing and the test's own asserts catch it.
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis()
                < SystemClock.uptimeMillis() + Duration.ofMinutes(29).toMillis(); i++)
            Thread.sleep(10);
    }

    private long scanRequests() {
        // Scan requests are the broadcasts whose "comand" extra is "listData"; the count covers
        // every such broadcast the app has sent so far.
        return shadowOf(app).getBroadcastIntents().stream().filter(i -> "listData".equals(i.getStringExtra("comand"))).count();
    }

    private View statusView() {
        // Re-applies the RemoteViews of whatever notification 11 is now, so each call shows the
        // latest refresh.
        return shadowOf(nm).getNotification(11).contentView.apply(app, null);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsSwitchStartsTheStatusNotificationWithBadgesAndTargets() throws InterruptedException {
        // Another app's notification for the listener to report, and a launchable user app that
        // runs as a process.
        PrimeNotificationListnerSer listener = Robolectric.buildService(PrimeNotificationListnerSer.class).create().get();
        ((ShadowNotificationListenerService) Shadow.extract(listener)).addActiveNotification("com.chat.app", 1, new Notification());
        RamHost.run("com.game.app", "Game", 3001, 4096);
        // A label with styling, as a label resource may have.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("com.game.app").applicationInfo.nonLocalizedLabel = new SpannedString("Game");
        List<Runnable> scans = new ArrayList<>();
        // Scan tasks queue in scans instead of running, so the test runs them itself after the
        // 30-minute mark.
        ShadowPausedAsyncTask.overrideExecutor(scans::add);
        // 15% is below the 20% at which the third test expects no low-battery badge, so the badge
        // here is visible.
        battery(15);

        ActivityController<PrimeSettings> settings = Robolectric.buildActivity(PrimeSettings.class).setup();
        // The noti_Rem switch starts the service; the service's intent is read back below instead
        // of built here.
        settings.get().findViewById(R.id.noti_Rem).performClick();
        settings.pause().stop().destroy();
        // Built with the intent that the settings screen started, so the service gets that
        // intent's extras.
        Robolectric.buildService(PrimeNewBackNotiSer.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        awaitScanScheduled();
        idleFor(Duration.ofSeconds(2));

        Notification status = shadowOf(nm).getNotification(11);
        assertEquals(NotificationManager.IMPORTANCE_HIGH, nm.getNotificationChannel(status.getChannelId()).getImportance());
        View view = statusView();
        assertEquals("15% Discharging", text(view, R.id.batteryPercentText));
        assertEquals(View.VISIBLE, view.findViewById(R.id.batteryBadge).getVisibility());
        // Sections and screens pair by index: clicking each section fires its PendingIntent, which
        // must open the screen at the same index.
        int[] sections = {R.id.batteryInfo, R.id.cpuInfo, R.id.memoryInfo, R.id.notiInfo, R.id.boostNow};
        Class<?>[] screens = {Prime_Battery.class, PrimeCpuCool.class, PrimeMemryBoost.class,
                PrimeNotiCleanerActivity.class, PrimeMainActivit.class};
        for (int i = 0; i < sections.length; i++) {
            view.findViewById(sections[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }

        // The service's scan, every 30 minutes: one app with notifications, one running app
        // process, one background app. Its background half ends after the listener's reply, as
        // on a device; the counts stay on the next refresh.
        idleFor(Duration.ofMinutes(31));
        // Runs the captured background work now, after the scan that fired at the 30-minute mark.
        scans.forEach(Runnable::run);
        idleFor(Duration.ofSeconds(2));
        view = statusView();
        assertEquals("15% Discharging", text(view, R.id.batteryPercentText));
        assertEquals(View.VISIBLE, view.findViewById(R.id.notiBadge).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.memoryBadge).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.cpuBadge).getVisibility());
    }

    /**
     * Both the dashboard and the settings start the service, and battery broadcasts come often:
     * still one scan each 30 minutes, and neither scans nor refreshes once the service stops.
     */
    @Test
    public void aSecondStartAndRepeatedBroadcastsLeaveOneScanAndNothingAfterStop() throws InterruptedException {
        // The setting is on before start, because the third test shows that a broadcast with it
        // off stops the service.
        new BatteryServiceSettings(app).setNotificationEnabled(true);
        // Scan work is dropped; this test counts only the scan requests.
        ShadowPausedAsyncTask.overrideExecutor(scan -> { });
        battery(50);
        ServiceController<PrimeNewBackNotiSer> service = Robolectric.buildService(PrimeNewBackNotiSer.class).create().startCommand(0, 1);
        awaitScanScheduled();
        idleFor(Duration.ofMinutes(2));
        // The second start comes two minutes in, while the first scan is still pending.
        service.startCommand(0, 2);
        awaitScanScheduled();
        // Counted after both starts, so only requests from the scan schedule are compared from
        // here.
        long before = scanRequests();
        idleFor(Duration.ofMinutes(31));
        // One request in 31 minutes means the two starts left one schedule; two schedules would
        // give before + 2.
        assertEquals(before + 1, scanRequests());

        battery(50);
        battery(50);
        service.destroy();
        // What a refresh after the stop would show.
        Intent charging = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 50)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING);
        // Charging status while the service is stopped: a refresh would change the text away from
        // Discharging, which the last check rules out.
        app.sendStickyBroadcast(charging);
        idleFor(Duration.ofMinutes(31));
        // Still before + 1 after 31 more minutes, so the stop ended the schedule.
        assertEquals(before + 1, scanRequests());
        assertEquals("50% Discharging", text(statusView(), R.id.batteryPercentText));
    }

    @Test
    public void noLowBadgeFromTwentyPercentAndSettingOffCancelsAndStops() {
        BatteryServiceSettings settings = new BatteryServiceSettings(app);
        settings.setNotificationEnabled(true);
        battery(20);
        Robolectric.buildService(PrimeNewBackNotiSer.class).create().startCommand(0, 1);
        idleFor(Duration.ofSeconds(2));
        // At 20% the low-battery badge stays hidden, while 15% in the first test showed it.
        assertEquals(View.GONE, statusView().findViewById(R.id.batteryBadge).getVisibility());

        settings.setNotificationEnabled(false);
        // With the setting off, the next battery broadcast (19%) cancels notification 11 and stops
        // the service.
        battery(19);
        assertNull(shadowOf(nm).getNotification(11));
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertNotNull(stopped);
        assertEquals(PrimeNewBackNotiSer.class.getName(), stopped.getComponent().getClassName());
    }
}
