/*
 * Checks the dashboard's cards and bottom tabs, using the start-up, wait and text helpers of
 * DashboardHostTest. Each click is checked by taking the activity or service it started, or the
 * dialog or toast it showed. Permission flows are driven by changing the overlay flag and the
 * Secure accessibility settings between short idles of the main looper. The last test destroys the
 * screen and then checks that later grants start nothing and leave its RAM ring unchanged.
 */
package com.garrilia.studio.apps.battery.saver.primeActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.garrilia.studio.apps.battery.saver.R;
import com.garrilia.studio.apps.battery.saver.model.AppInfo;
import com.garrilia.studio.apps.battery.saver.primeChangeBattery.BatteryLevelHelper;
import com.garrilia.studio.apps.battery.saver.primeChangeBattery.PrimeCheckAccessibilityServic;
import com.garrilia.studio.apps.battery.saver.primeChangeBattery.Prime_Battery;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Job 5: the cards and the bottom tabs, and the empty-list branch of the booster and cooler cards. */
public class DashboardCardsTest extends DashboardHostTest {

    /** Clicks a view of the dashboard and returns the screen it starts, built from that intent. */
    private Intent clickOpens(PrimeMainActivit main, int viewId, Class<? extends Activity> screen) {
        // Each call takes the dashboard's next started intent, so the clicks must be checked in
        // the order they happen.
        main.findViewById(viewId).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Building the target from the intent and checking that it is not finishing shows the
        // intent carries what that screen needs.
        Activity opened = Robolectric.buildActivity(screen, intent).setup().get();
        assertFalse(opened.isFinishing());
        // The intent is returned so a caller can read its extras.
        return intent;
    }

    @Test
    public void cardsAndTabsOpenTheirScreens() {
        // What `top` prints for the two running apps: only alpha uses 1 % or more.
        RamHost.top("  PID PR CPU% S  #THR     VSS     RSS PCY UID      Name",
                " 1001  0   7% S    12 1000000K  50000K  fg u0_a1    " + ALPHA,
                " 1002  0   0% S    10  900000K  40000K  bg u0_a2    " + BETA);
        PrimeMainActivit main = startDashboard();
        // "Apps:1" means only alpha, at 7 %, passed the 1 % threshold, while beta at 0 % did not.
        waitUntil(() -> text(main, R.id.optimised_app).equals("Apps:1"));

        Intent battery = clickOpens(main, R.id.batteryCard, Prime_Battery.class);
        // An unchecked cast of the serializable extra "apps".
        List<AppInfo> apps = (List<AppInfo>) battery.getSerializableExtra("apps");
        assertEquals(1, apps.size());
        assertEquals(ALPHA, apps.get(0).getPackageName());
        // The CPU figure is kept as the string "7", without the percent sign that top prints.
        assertEquals("7", apps.get(0).getCpuUsage());
        clickOpens(main, R.id.storageCard, PrimeStorages.class);
        clickOpens(main, R.id.ramCard, PrimeRams.class);
        clickOpens(main, R.id.advanceLin, PrimeAdvanceActivity.class);
        clickOpens(main, R.id.statusLin, PrimeDeviceStats.class);
        clickOpens(main, R.id.settingLin, PrimeSettings.class);
    }

    @Test
    public void cacheCardAndCleanCacheRowGuideThenOpenSystemSettings() {
        PrimeMainActivit main = startDashboard();

        main.findViewById(R.id.cacheCard).performClick();
        // getLatestDialog returns the most recently shown dialog.
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        // The guide holds back the settings screen until its button is pressed.
        assertNull(shadowOf(main).getNextStartedActivity());
        guide.findViewById(R.id.cachePermisButton).performClick();
        assertFalse(guide.isShowing());
        assertEquals(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        // The guide is shown once a launch; the next tap goes straight on.
        main.findViewById(R.id.cacheCard).performClick();
        assertEquals(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        main.findViewById(R.id.mCleanCache).performClick();
        Dialog cleanGuide = ShadowDialog.getLatestDialog();
        // The clean-cache row shows its own dialog, not the cache card's guide again.
        assertTrue(cleanGuide != guide && cleanGuide.isShowing());
        cleanGuide.findViewById(R.id.button3).performClick();
        // This guide leads to internal storage settings rather than the app list.
        assertEquals(Settings.ACTION_INTERNAL_STORAGE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void boosterAndCoolerCardsWalkThePermissionFlows() {
        // The overlay is refused and no accessibility service is enabled, so the booster has to
        // ask for both.
        ShadowSettings.setCanDrawOverlays(false);
        PrimeMainActivit main = startDashboard();

        // Booster with neither permission: the explanation, then the overlay request.
        main.findViewById(R.id.boosterCard).performClick();
        Dialog explanation = ShadowDialog.getLatestDialog();
        explanation.findViewById(R.id.accessPermisButton).performClick();
        assertFalse(explanation.isShowing());
        Intent overlay = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        // The overlay request names this package through a "package:" URI.
        assertEquals("package:" + app.getPackageName(), overlay.getDataString());
        // Overlay granted in the system screen: on to the accessibility settings.
        ShadowSettings.setCanDrawOverlays(true);
        // 600 ms is long enough for the dashboard to notice the grant and move on.
        idle(600);
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        // The service enabled there: the force-stop service starts for a fresh scan.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + PrimeCheckAccessibilityServic.class.getName());
        // Clearing both flags first means the asserts below can only pass if this flow sets them.
        PrimeCheckAccessibilityServic.startPending = false;
        BatteryLevelHelper.isFromMain = false;
        idle(600);
        assertEquals(PrimeCheckAccessibilityServic.class.getName(),
                shadowOf(main).getNextStartedService().getComponent().getClassName());
        assertTrue(PrimeCheckAccessibilityServic.startPending);
        assertTrue(BatteryLevelHelper.isFromMain);

        // Cooler with both permissions held: straight to the CPU cooler.
        main.findViewById(R.id.coolerCard).performClick();
        // Both permissions are now held, so the cooler card opens PrimeCpuCool without any dialog.
        idle(600);
        Intent cooler = shadowOf(main).getNextStartedActivity();
        assertEquals(PrimeCpuCool.class.getName(), cooler.getComponent().getClassName());
        ActivityController<PrimeCpuCool> cool = Robolectric.buildActivity(PrimeCpuCool.class, cooler).setup();
        // Setting it up from the dashboard's intent must not make it finish.
        assertFalse(cool.get().isFinishing());
        // Resumed, the cooler listens on the app-wide event bus; later tests in this process must not share it.
        cool.pause();
    }

    @Test
    public void withNoUserAppsBoosterAndCoolerSayAlreadyCooled() {
        // With both apps removed, the booster count reads "0 Apps".
        uninstallApp(ALPHA);
        uninstallApp(BETA);
        PrimeMainActivit main = startDashboard();
        assertEquals("0 Apps", text(main, R.id.boosterApps));

        main.findViewById(R.id.boosterCard).performClick();
        assertEquals("Already Cooled", ShadowToast.getTextOfLatestToast());
        // Reset so the next assert reads the cooler's toast and not the booster's.
        ShadowToast.reset();
        main.findViewById(R.id.coolerCard).performClick();
        assertEquals("Already Cooled", ShadowToast.getTextOfLatestToast());
        // Even after 600 ms, neither card has started a screen or a service.
        idle(600);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(shadowOf(main).getNextStartedService());
    }

    @Test
    public void ringsAndPermissionPollsEndWithTheScreen() {
        ShadowSettings.setCanDrawOverlays(false);
        // Kept as a controller so the screen can be taken down mid-flow.
        ActivityController<PrimeMainActivit> screen = Robolectric.buildActivity(PrimeMainActivit.class).setup();
        PrimeMainActivit main = screen.get();
        main.findViewById(R.id.boosterCard).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.accessPermisButton).performClick();
        // Takes the overlay request so the null asserts below only see starts made after the
        // screen is gone.
        shadowOf(main).getNextStartedActivity();
        // The overlay declined, the user leaves; both permissions are given later on.
        screen.pause().stop().destroy();
        // ramPercent is read by reflection before the grants.
        int ramRing = ReflectionHelpers.getField(main, "ramPercent");
        ShadowSettings.setCanDrawOverlays(true);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + PrimeCheckAccessibilityServic.class.getName());
        idle(1000);
        // The same value a second later shows that nothing updates the ring after destroy, and no
        // permission poll reacted to the grants.
        assertEquals(ramRing, (int) ReflectionHelpers.getField(main, "ramPercent"));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(shadowOf(main).getNextStartedService());
    }

    private static void idle(long ms) {
        // Advances the simulated clock and runs every main-looper task due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
