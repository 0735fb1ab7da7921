/*
 * Tests the battery screen opened with the app list the dashboard card passes as the "apps" extra.
 * setUp clears sticky EventBus events and posts a sticky 76 % battery broadcast. tearDown destroys
 * any force-stop service a test started and removes that service's static overlay, so no state
 * leaks into the next test. The tests cover the progress animation and time estimates, the mode
 * rows and what each row opens, the API 21 brightness path, and a saving-mode estimate surviving a
 * late broadcast. They also cover Save Power handing off to the force-stop accessibility service,
 * and back presses around that service's overlay.
 */
package com.garrilia.studio.apps.battery.saver.primeChangeBattery;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.widget.TextView;

import com.garrilia.studio.apps.battery.saver.R;
import com.garrilia.studio.apps.battery.saver.model.AppInfo;
import com.garrilia.studio.apps.battery.saver.primeActivities.PrimeMainActivit;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The battery screen (Prime_Battery) as the dashboard's battery card opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class BatteryScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One battery intent, filled in setUp, is reused for every later re-send so each send carries
     * the same 76 % state.
     */
    private final Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
    /**
     * Set only by runForceStopService; tearDown destroys it when present.
     */
    private ServiceController<PrimeCheckAccessibilityServic> service;

    @Before
    public void setUp() {
        // EventBus sticky events are process-wide and would otherwise carry over from a previous
        // test.
        EventBus.getDefault().removeAllStickyEvents();
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 76);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        app.sendStickyBroadcast(battery);
    }

    @After
    public void tearDown() {
        if (service != null)
            service.destroy();
        // The overlay is held statically by the service class, so it has to be removed even when
        // no service was built.
        PrimeCheckAccessibilityServic.removeOverlay();
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void showsLevelEstimatesAndAppsThenSavePowerRunsTheForceStopService() {
        ActivityController<Prime_Battery> screen = Robolectric.buildActivity(Prime_Battery.class, fromBatteryCard("com.example.one", "com.example.two")).setup();
        Prime_Battery act = screen.get();

        // After one second the ring is partway to 76, which shows it animates; after five more
        // seconds it has settled exactly at 76.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // progress and text are private fields of the progress view, so they are read by
        // reflection.
        float midway = ReflectionHelpers.<Float>getField(act.findViewById(R.id.battery_progress), "progress");
        assertTrue(midway > 0 && midway < 76);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(76f, ReflectionHelpers.<Float>getField(act.findViewById(R.id.battery_progress), "progress"), 0f);
        assertEquals("76%", ReflectionHelpers.getField(act.findViewById(R.id.battery_progress), "text"));
        // Normal mode: BatteryHelper's estimates at 76 % (Robolectric hands the sticky broadcast to
        // the screen's receiver inside registerReceiver, so refreshBatteryState's text is the last).
        assertEquals("24 h 19 m", text(act, R.id.txt_battery_remaining_time));
        assertEquals("31 h 55 m", text(act, R.id.tv_mid_mode));
        assertEquals("48 h 38 m", text(act, R.id.tv_max_mode));
        // Two packages were passed in, so two apps are listed for optimising and the button is
        // active.
        assertEquals("Optimising 2 apps", text(act, R.id.txt_optimise_apps));
        assertEquals("Save Power", text(act, R.id.optimize));
        assertTrue(act.findViewById(R.id.optimize).isEnabled());

        // ACTION_POWER_USAGE_SUMMARY must resolve for the detail row to start it.
        resolvable(new Intent(Intent.ACTION_POWER_USAGE_SUMMARY));
        act.findViewById(R.id.battery_detail).performClick();
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, shadowOf(act).getNextStartedActivity().getAction());

        // Save Power with the accessibility service on and overlays allowed.
        enableAccessibility();
        ShadowSettings.setCanDrawOverlays(true);
        // Save Power starts the force-stop service, and the 500 ms idle lets any posted start run.
        // startPending and isFromMain are the static flags its callers set before starting it.
        act.findViewById(R.id.optimize).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PrimeCheckAccessibilityServic.class.getName(), started.getComponent().getClassName());
        assertTrue(PrimeCheckAccessibilityServic.startPending);
        assertTrue(BatteryLevelHelper.isFromMain);

        // The service's run (nothing left to stop here) ends with the list cleared: on return the
        // screen shows it optimised.
        runForceStopService(started);
        // After the service's run, a pause/resume cycle makes the screen re-read its list, which
        // the service has emptied.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.pause().resume();
        assertEquals("Optimising 0 apps", text(act, R.id.txt_optimise_apps));
        assertEquals("Optimised", text(act, R.id.optimize));
        assertFalse(act.findViewById(R.id.optimize).isEnabled());
    }

    @Test
    public void emptyListFromTheCardShowsOptimised() {
        // With no apps passed, the screen starts in the optimised state with the button disabled
        // and shows the optimisation tip.
        Prime_Battery act = Robolectric.buildActivity(Prime_Battery.class, fromBatteryCard()).setup().get();
        assertEquals("Optimising 0 apps", text(act, R.id.txt_optimise_apps));
        assertEquals("Optimised", text(act, R.id.optimize));
        assertFalse(act.findViewById(R.id.optimize).isEnabled());
        assertEquals(act.getString(R.string.optimisation_tip), text(act, R.id.optimisation_tip));
    }

    @Test
    public void modeRowsSetTheModeAndOpenTheSystemSaverOrTheModeEditor() {
        resolvable(new Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS));
        Prime_Battery act = Robolectric.buildActivity(Prime_Battery.class, fromBatteryCard("com.example.one")).setup().get();
        BatteryLevelHelper levels = new BatteryLevelHelper(app);

        // The saving row stores mode 2 and opens the system saver settings for result with request
        // code 123.
        act.findViewById(R.id.powersavingmode).performClick();
        assertEquals(2, levels.getMode());
        assertEquals(List.of(Settings.ACTION_BATTERY_SAVER_SETTINGS + "#123"), started(act));

        // Ultra saving with the system saver off: the app's own mode editor, on mode 3.
        act.findViewById(R.id.ultrapowersavingmode).performClick();
        assertEquals(3, levels.getMode());
        // -1 is the request code recorded for a plain startActivity, so the editor is started
        // without expecting a result.
        assertEquals(List.of(PrimeUpdateModActivity.class.getName() + "#-1"), started(act));
        // The row also leaves "3" in the editor's static currentMode.
        assertEquals("3", PrimeUpdateModActivity.currentMode);

        // With the system saver on: its settings instead.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsPowerSaveMode(true);
        // Once the system saver reports on, the ultra row opens the saver settings instead of the
        // editor.
        act.findViewById(R.id.ultrapowersavingmode).performClick();
        assertEquals(List.of(Settings.ACTION_BATTERY_SAVER_SETTINGS + "#123"), started(act));
    }

    @Test
    public void savingModeOnApi21WithoutASaverScreenDimsTheScreenInstead() {
        Prime_Battery act = Robolectric.buildActivity(Prime_Battery.class, fromBatteryCard("com.example.one")).setup().get();
        // SDK_INT is forced to Lollipop only around the click and restored in finally, so later
        // code and tests see the real API level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP);
        try {
            act.findViewById(R.id.powersavingmode).performClick();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", RuntimeEnvironment.getApiLevel());
        }
        // On that API level the row still stores mode 2 but writes brightness 50 instead of
        // opening a saver screen.
        assertEquals(2, new BatteryLevelHelper(app).getMode());
        assertEquals(50, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
    }

    @Test
    public void savingModeKeepsItsEstimateWhenTheBatteryBroadcastArrives() {
        // Mode 2 is stored before the screen opens, so its first estimate is the saving-mode
        // figure.
        new BatteryLevelHelper(app).setMode(2);
        Prime_Battery act = Robolectric.buildActivity(Prime_Battery.class, fromBatteryCard()).setup().get();
        // A device delivers the sticky broadcast after onResume, on the main thread.
        app.sendStickyBroadcast(battery);
        // The late broadcast must not replace the saving estimate with the normal one; 31 h 55 m
        // is the same figure the first test reads for mid mode.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("31 h 55 m", text(act, R.id.txt_battery_remaining_time));
    }

    @Test
    public void backClosesTheForceStopOverlayThenReturnsToTheDashboard() {
        Prime_Battery act = Robolectric.buildActivity(Prime_Battery.class, fromBatteryCard("com.example.one")).setup().get();
        enableAccessibility();
        // Sets the flags as callers do, so that starting the service builds its overlay.
        PrimeCheckAccessibilityServic.startPending = true;
        BatteryLevelHelper.isFromMain = true;
        runForceStopService(new Intent(app, PrimeCheckAccessibilityServic.class));
        assertNotNull(PrimeCheckAccessibilityServic.overlayView);

        // The first back press only removes the service's overlay and keeps the screen open; the
        // second starts the dashboard and finishes.
        act.onBackPressed();
        assertNull(PrimeCheckAccessibilityServic.overlayView);
        assertFalse(act.isFinishing());

        act.onBackPressed();
        assertEquals(PrimeMainActivit.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        assertTrue(act.isFinishing());
    }

    /** The intent the dashboard's battery card sends: the scanned apps as the Serializable "apps". */
    private Intent fromBatteryCard(String... packages) {
        // Builds AppInfo entries that carry only a package name; calling with no arguments gives
        // an empty list.
        ArrayList<AppInfo> apps = new ArrayList<>();
        for (String p : packages) {
            AppInfo a = new AppInfo();
            a.setPackageName(p);
            apps.add(a);
        }
        Bundle bundle = new Bundle();
        // ArrayList is Serializable, so the list travels in the bundle under the "apps" key the
        // screen reads.
        bundle.putSerializable("apps", apps);
        return new Intent(app, Prime_Battery.class).putExtras(bundle);
    }

    private void runForceStopService(Intent intent) {
        // Robolectric hands a sticky broadcast to a receiver inside registerReceiver, a device only
        // later on the main thread: the service's overlay is built without it, then it is sent.
        stickyBatteryIntents().remove(Intent.ACTION_BATTERY_CHANGED);
        service = Robolectric.buildService(PrimeCheckAccessibilityServic.class, intent).create();
        // The service controller does not call onServiceConnected itself, so it is called by hand
        // before the start command is delivered.
        service.get().onServiceConnected();
        service.startCommand(0, 1);
        app.sendStickyBroadcast(battery);
        // Idling delivers the re-sent broadcast and whatever the service posted while starting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Robolectric's store of sticky broadcasts, which has no removeStickyBroadcast. */
    private static Map<String, Intent> stickyBatteryIntents() {
        // Reaches into ShadowInstrumentation's private map of sticky intents, keyed by action, so
        // one entry can be dropped.
        return ReflectionHelpers.getField(Shadow.extract(ShadowInstrumentation.getInstrumentation()), "stickyIntents");
    }

    private void enableAccessibility() {
        // Turns accessibility on and lists this service as enabled, in the package/class form that
        // setting uses.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + PrimeCheckAccessibilityServic.class.getName());
    }

    private void resolvable(Intent intent) {
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "com.android.settings";
        ri.activityInfo.name = "com.android.settings.Screen";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, ri);
    }

    /** The activities started since the last call, as "action or class#request code". */
    private static List<String> started(Prime_Battery act) {
        // Drains the queue of activities started for result. Inserting each at the front reverses
        // the order the queue hands them out, and clearing afterwards leaves nothing for the next
        // call. For example, a plain startActivity of the editor appears as its class name
        // followed by #-1.
        List<String> all = new ArrayList<>();
        for (ShadowActivity.IntentForResult i; (i = shadowOf(act).getNextStartedActivityForResult()) != null; )
            all.add(0, (i.intent.getAction() != null ? i.intent.getAction() : i.intent.getComponent().getClassName()) + "#" + i.requestCode);
        shadowOf(act).clearNextStartedActivities();
        return all;
    }

    private static String text(Prime_Battery act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }
}
