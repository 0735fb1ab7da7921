/*
 * Opens PrimeAdvanceActivity from the dashboard's advance tab and checks its battery line and its
 * links. It also checks the notification cleaner's permission chain. Each test sets device figures
 * through SettingsHost, builds the dashboard and follows the tab click. Simulated time is advanced
 * in fixed steps, and after each step the test checks whether the next screen has started and that
 * none is repeated.
 */
package com.garrilia.studio.apps.battery.saver.primeActivities;

import static com.garrilia.studio.apps.battery.saver.primeActivities.SettingsHost.app;
import static com.garrilia.studio.apps.battery.saver.primeActivities.SettingsHost.follow;
import static com.garrilia.studio.apps.battery.saver.primeActivities.SettingsHost.idle;
import static com.garrilia.studio.apps.battery.saver.primeActivities.SettingsHost.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.garrilia.studio.apps.battery.saver.R;
import com.garrilia.studio.apps.battery.saver.primeService.PrimeNotificationListnerSer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

/**
 * The dashboard that opens this tab is built with RamHost's shadows and instrumented packages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RamHost.ProcessesShadow.class, RamHost.DashboardTop.class},
        instrumentedPackages = {RamHost.PROCESSES_LIB, RamHost.DASHBOARD})
public class AdvanceTabTest {

    @Before
    public void setUp() {
        SettingsHost.deviceFigures();
    }

    // follow turns the dashboard's last started intent into the screen of the given class.
    private PrimeAdvanceActivity advanceFromDashboardTab() {
        PrimeMainActivit main = SettingsHost.dashboard();
        main.findViewById(R.id.advanceLin).performClick();
        return follow(main, PrimeAdvanceActivity.class);
    }

    // The setting holds flattened "package/class" component names; an empty string means no
    // listener has access.
    private static void setNotificationAccess(boolean on) {
        Settings.Secure.putString(app().getContentResolver(), "enabled_notification_listeners",
                on ? app().getPackageName() + "/" + PrimeNotificationListnerSer.class.getName() : "");
    }

    // Compares class names only, and throws if the intent is implicit and has no component.
    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void advanceTabShowsBatteryAndOpensItsLinks() {
        setNotificationAccess(true);
        PrimeAdvanceActivity advance = advanceFromDashboardTab();
        // 64 % falls in the dashboard's 60-69 band, stored through BatteryLevelHelper.
        assertEquals("Battery 64%, 22h 45m", ((TextView) advance.findViewById(R.id.realBatteryTime)).getText().toString());

        // Each nextStarted call takes one intent, so the links are checked one click at a time and
        // in order.
        advance.findViewById(R.id.linBatteryInfo).performClick();
        assertOpens(PrimeBatteryInfActivit.class, nextStarted(advance));
        advance.findViewById(R.id.linMemoryBoost).performClick();
        assertOpens(PrimeMemryBoost.class, nextStarted(advance));
        advance.findViewById(R.id.linAppManager).performClick();
        // The app manager link goes to system settings by action, not to a class of the app.
        assertEquals("android.settings.MANAGE_APPLICATIONS_SETTINGS", nextStarted(advance).getAction());
        advance.findViewById(R.id.linNotiCleaner).performClick();
        assertOpens(PrimeNotiCleanerActivity.class, nextStarted(advance));
        // Two more seconds with no new start show that the cleaner is not opened a second time.
        idle(2000);
        assertNull("the cleaner opens once", nextStarted(advance));
    }

    /** Without notification access: overlay permission, then listener settings, then the cleaner once access is on. */
    @Test
    public void notificationCleanerWithoutAccessGoesThroughPermissions() {
        setNotificationAccess(false);
        // With the overlay refused as well, the chain starts with the overlay request.
        ShadowSettings.setCanDrawOverlays(false);
        PrimeAdvanceActivity advance = advanceFromDashboardTab();

        advance.findViewById(R.id.linNotiCleaner).performClick();
        Intent overlay = nextStarted(advance);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        // The request names this package through a "package:" URI.
        assertEquals("package:" + app().getPackageName(), overlay.getDataString());
        // While the overlay stays refused, nothing else opens within 1200 ms.
        idle(1200);
        assertNull(nextStarted(advance));

        ShadowSettings.setCanDrawOverlays(true);
        // Within 600 ms of the overlay being granted, the listener settings open.
        idle(600);
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", nextStarted(advance).getAction());
        // Listener access is still off, so nothing else opens for 1700 ms.
        idle(1700);
        assertNull(nextStarted(advance));

        setNotificationAccess(true);
        // Within 900 ms of access being turned on, the cleaner opens, and only once.
        idle(900);
        assertOpens(PrimeNotiCleanerActivity.class, nextStarted(advance));
        idle(2000);
        assertNull(nextStarted(advance));
    }
}
