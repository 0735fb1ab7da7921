/*
 * Drives the force-stop accessibility service through its callers' start sequence and through
 * simulated settings pages. start() enables the service in secure settings, connects it, sets the
 * static startPending and isFromMain flags, delivers the start command, then sends the battery
 * broadcast. The service then scans launchable apps on background threads and opens each app's
 * details page. Each test answers those page launches with window-state events whose node tree
 * holds "Force stop" and "OK" nodes, while the two configured shadows let node searches and
 * activity-manager calls work under Robolectric. tearDown destroys the service and resets the
 * static overlay, snowMode and the EventBus state.
 */
package com.garrilia.studio.apps.battery.saver.primeChangeBattery;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import com.garrilia.studio.apps.battery.saver.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import com.garrilia.studio.apps.battery.saver.primeActivities.RamHost;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityNodeInfo;
import org.robolectric.shadows.ShadowAccessibilityRecord;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.cleaner.TextHolder;

/**
 * The force-stop service as its callers start it (accessibility on, startPending set, fresh scan),
 * driven with the window-state events a settings page raises.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ForceStopNodeShadow.class, RamHost.ActivityManagerShadow.class})
public class ForceStopServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    // Set by start(), which every test calls, and destroyed in tearDown.
    private ServiceController<PrimeCheckAccessibilityServic> controller;

    @Before
    public void setUp() {
        EventBus.getDefault().removeAllStickyEvents();
        // Two ordinary launchable apps plus one under com.google, which the scan leaves out, so
        // each run expects exactly two pages.
        installLaunchable("com.example.one", "One");
        installLaunchable("com.example.two", "Two");
        // Left out by the scan's rules.
        installLaunchable("com.google.example", "Google");
    }

    @After
    public void tearDown() {
        controller.destroy();
        PrimeCheckAccessibilityServic.removeOverlay();
        // snowMode is static and would otherwise carry over into the next test.
        PrimeCheckAccessibilityServic.snowMode = false;
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void opensEachAppsDetailsClicksForceStopAndOkThenShowsResult() {
        // A second launcher activity of the same app: still one page for it.
        installLaunchable("com.example.one", "One");
        PrimeCheckAccessibilityServic svc = start();
        View overlay = PrimeCheckAccessibilityServic.overlayView;
        assertTrue(windowViews().contains(overlay));
        assertNotNull(overlay.findViewById(R.id.mainBoosterLayout));

        for (String pkg : new String[]{"com.example.one", "com.example.two"}) {
            // Pages arrive one per app, each an app-details intent with FLAG_ACTIVITY_NEW_TASK.
            Intent page = awaitStartedActivity();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, page.getAction());
            assertEquals("package:" + pkg, page.getDataString());
            assertTrue((page.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

            // For the first app, a tree holding only Force stop shows the step pressing it and
            // then waiting for the dialog: no next page opens within a second.
            if (pkg.endsWith("one")) {
                // The details page itself: Force stop is pressed, and the step waits for the dialog.
                AccessibilityNodeInfo stopOnly = node("Force stop", null);
                svc.onAccessibilityEvent(windowEvent(tree(stopOnly)));
                assertEquals(List.of(AccessibilityNodeInfo.ACTION_CLICK), performed(stopOnly));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                assertNull(shadowOf(app).peekNextStartedActivity());
            }
            // With both nodes present, Force stop and OK are each clicked once and the loop moves
            // on to the next app.
            AccessibilityNodeInfo stop = node("Force stop", null);
            AccessibilityNodeInfo ok = node("OK", "android:id/button1");
            svc.onAccessibilityEvent(windowEvent(tree(stop, ok)));
            assertEquals(List.of(AccessibilityNodeInfo.ACTION_CLICK), performed(stop));
            assertEquals(List.of(AccessibilityNodeInfo.ACTION_CLICK), performed(ok));
            // Each opened page drops its row from the overlay's list.
            assertEquals(pkg.endsWith("one") ? List.of("Two") : List.of(), rows(overlay));
            // The overlay stays up while the loop runs.
            assertTrue(windowViews().contains(overlay));
            // The half-second idle lets the service move on to the next app's page.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        // After the last app no further page opens, and the service performs exactly one global
        // Back to leave settings.
        assertNull(shadowOf(app).peekNextStartedActivity());
        assertEquals(List.of(AccessibilityService.GLOBAL_ACTION_BACK), shadowOf(svc).getGlobalActionsPerformed());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One second later the overlay reports two apps stopped with a battery-life estimate; two
        // more seconds replace the booster layout with the success card.
        assertEquals("2 Apps have been put to sleep ", text(overlay, R.id.txt_closedapps));
        assertEquals("Battery Life  15 h 18 m", text(overlay, R.id.txt_batterylife));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.successCard).getVisibility());
        assertEquals(View.GONE, overlay.findViewById(R.id.mainBoosterLayout).getVisibility());
        assertTrue(windowViews().contains(overlay));
        // Before "done", the user opens an app's page on their own: nothing is pressed there.
        AccessibilityNodeInfo ownStop = node("Force stop", null);
        // The run is over, so a details page the user opens alone gets no clicks even though both
        // nodes are present.
        svc.onAccessibilityEvent(windowEvent(tree(ownStop, node("OK", "android:id/button1"))));
        assertEquals(List.of(), performed(ownStop));

        // The done button removes the overlay window.
        overlay.findViewById(R.id.successDone).performClick();
        assertFalse(windowViews().contains(overlay));
    }

    @Test
    public void snowModeAfterCpuCoolersOkUsesSnowLayoutAndAnswersYesWhenDone() {
        // PrimeCpuCool's "Cool down" posts the sticky "OK" before it starts the service.
        TextHolder okHolder = new TextHolder();
        // A sticky TextHolder reading "OK" selects snow mode, whose overlay uses the snow layout
        // and has no success card.
        okHolder.setText("OK");
        EventBus.getDefault().postSticky(okHolder);
        PrimeCheckAccessibilityServic svc = start();
        View overlay = PrimeCheckAccessibilityServic.overlayView;
        assertNotNull(overlay.findViewById(R.id.snowFalling));
        assertNull(overlay.findViewById(R.id.successCard));

        // Both apps are stopped just as in the normal run, with a half-second idle after each
        // page.
        awaitStartedActivity();
        svc.onAccessibilityEvent(windowEvent(tree(node("Force stop", null), node("OK", "android:id/button1"))));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        awaitStartedActivity();
        svc.onAccessibilityEvent(windowEvent(tree(node("Force stop", null), node("OK", "android:id/button1"))));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(windowViews().contains(overlay));
        // While the loop runs, the sticky event still reads OK.
        assertEquals("OK", EventBus.getDefault().getStickyEvent(TextHolder.class).getText());

        // The closing ring, then the overlay goes and the cooler is told "YES".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // After the closing animation the overlay window is gone and the sticky event has been
        // replaced with "YES".
        assertFalse(windowViews().contains(overlay));
        assertEquals("YES", EventBus.getDefault().getStickyEvent(TextHolder.class).getText());
    }

    /** A second run, once every app listed before is stopped, has no page to open and ends. */
    @Test
    public void aSecondRunWithEveryAppStoppedEndsWithoutOpeningAPage() throws InterruptedException {
        // The first run stops both apps, and the done button closes its overlay.
        PrimeCheckAccessibilityServic svc = start();
        for (int i = 0; i < 2; i++) {
            awaitStartedActivity();
            svc.onAccessibilityEvent(windowEvent(tree(node("Force stop", null), node("OK", "android:id/button1"))));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        PrimeCheckAccessibilityServic.overlayView.findViewById(R.id.successDone).performClick();
        // Both packages are flagged as stopped in the package manager, so the rescan finds no app
        // left to stop.
        for (String pkg : new String[]{"com.example.one", "com.example.two"})
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(pkg).applicationInfo.flags |= ApplicationInfo.FLAG_STOPPED;

        // A second start command on the same service, with startPending set again as callers do.
        PrimeCheckAccessibilityServic.startPending = true;
        controller.startCommand(0, 2);
        View overlay = PrimeCheckAccessibilityServic.overlayView;
        // The rescan runs on a background thread, so this polls up to 100 times, each with 10 ms
        // of real sleep and 100 ms of looper time, until the count reads 0.
        for (int i = 0; i < 100 && !text(overlay, R.id.txt_closedapps).startsWith("0 Apps"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals("0 Apps have been put to sleep ", text(overlay, R.id.txt_closedapps));
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    private PrimeCheckAccessibilityServic start() {
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + PrimeCheckAccessibilityServic.class.getName());
        // The service's own check must see it enabled, or the steps that follow would test
        // nothing.
        assertTrue(PrimeCheckAccessibilityServic.isAccessibilityEnabled(app));
        controller = Robolectric.buildService(PrimeCheckAccessibilityServic.class).create();
        PrimeCheckAccessibilityServic svc = controller.get();
        svc.onServiceConnected();
        // What the callers set before startService.
        PrimeCheckAccessibilityServic.startPending = true;
        BatteryLevelHelper.isFromMain = true;
        controller.startCommand(0, 1);
        // The service clears startPending when it handles the start.
        assertFalse(PrimeCheckAccessibilityServic.startPending);
        // Sent after the overlay is up: Robolectric hands a sticky broadcast to the receiver inside
        // registerReceiver, a device only later on the main thread.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 76);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        app.sendStickyBroadcast(battery);
        // Delivers the broadcast to the receiver the service registered while starting.
        shadowOf(Looper.getMainLooper()).idle();
        return svc;
    }

    // Installs a package with a label and APK path and adds a launcher activity for it, so the
    // scan's launcher query finds it. Calling this twice for one package adds a second launcher
    // entry, which the first test relies on.
    private void installLaunchable(String pkg, String label) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.nonLocalizedLabel = label;
        pi.applicationInfo.sourceDir = pi.applicationInfo.publicSourceDir = "/data/app/" + pkg + "/base.apk";
        shadowOf(app.getPackageManager()).installPackage(pi);
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pkg;
        ri.activityInfo.name = pkg + ".Main";
        ri.activityInfo.applicationInfo = pi.applicationInfo;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), ri);
    }

    /** The scan and each page opening run on AsyncTask's background threads. */
    private Intent awaitStartedActivity() {
        // Waits for a page to open, since the scan and each page opening run off the main thread.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        // 300 ms of looper time let the service settle on the page before an event is sent to it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return started;
    }

    private static void waitUntil(BooleanSupplier done) {
        // Polls up to 500 times: each sleep of 10 ms gives the background threads time, and idling
        // runs whatever they posted to the main looper. If the condition is still false after
        // that, the final assert fails the test.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static AccessibilityNodeInfo node(String text, String viewId) {
        // A node obtained from the pool carrying only text and a view id; viewId is null for nodes
        // that need no id.
        AccessibilityNodeInfo n = AccessibilityNodeInfo.obtain();
        n.setText(text);
        n.setViewIdResourceName(viewId);
        return n;
    }

    // Builds a root node with the given children attached through the shadow, so
    // ForceStopNodeShadow's searches walk them.
    private static AccessibilityNodeInfo tree(AccessibilityNodeInfo... children) {
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        for (AccessibilityNodeInfo child : children)
            ((ShadowAccessibilityNodeInfo) Shadow.extract(root)).addChild(child);
        return root;
    }

    // Wraps the tree as the source of a window-state event, the kind a settings page raises on
    // opening.
    private static AccessibilityEvent windowEvent(AccessibilityNodeInfo source) {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        ((ShadowAccessibilityRecord) Shadow.extract(event)).setSourceNode(source);
        return event;
    }

    // Returns the actions the shadow recorded on the node; an empty list means nothing was
    // clicked.
    private static List<Integer> performed(AccessibilityNodeInfo n) {
        return ((ShadowAccessibilityNodeInfo) Shadow.extract(n)).getPerformedActions();
    }

    private List<View> windowViews() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    // Reads, in order, the app names currently listed in the overlay's list view.
    private static List<String> rows(View overlay) {
        ViewGroup list = overlay.findViewById(R.id.junk_list_acce);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            names.add(text(list.getChildAt(i), R.id.appname));
        return names;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
