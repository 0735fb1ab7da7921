/*
 * Drives PrimeCpuCool through RamHost's fake apps and memory, together with Settings.Secure and
 * overlay permission. With the accessibility service and overlay allowed, the cooler is reached
 * from the dashboard card and cools the apps through PrimeCheckAccessibilityServic. The two sides
 * exchange sticky TextHolder events on the default EventBus. Without them, the screen asks for the
 * overlay, then for accessibility, and reopens itself once both are granted. setUp clears the
 * static flags and sticky events that carry over between tests in one process.
 */
package com.garrilia.studio.apps.battery.saver.primeActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.garrilia.studio.apps.battery.saver.R;
import com.garrilia.studio.apps.battery.saver.primeChangeBattery.BatteryLevelHelper;
import com.garrilia.studio.apps.battery.saver.primeChangeBattery.PrimeCheckAccessibilityServic;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

import app.cleaner.TextHolder;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RamHost.ActivityManagerShadow.class, RamHost.ProcessesShadow.class, RamHost.DashboardTop.class},
        instrumentedPackages = {RamHost.PROCESSES_LIB, RamHost.DASHBOARD})
public class CpuCoolerTest {

    // Flattened "package/class" form, as ENABLED_ACCESSIBILITY_SERVICES stores services.
    private static final String SERVICE =
            "com.garrilia.studio.apps.battery.saver/com.garrilia.studio.apps.battery.saver.primeChangeBattery.PrimeCheckAccessibilityServic";
    // Kept so tearDown can pause the screen; set to null by a test that has already destroyed it.
    private ActivityController<PrimeCpuCool> controller;

    @Before
    public void setUp() {
        // Static fields and sticky events outlive a test, so each one starts from the same state.
        RamHost.reset();
        EventBus.getDefault().removeAllStickyEvents();
        PrimeCheckAccessibilityServic.startPending = false;
        BatteryLevelHelper.isFromMain = false;
    }

    @After
    public void tearDown() {
        // The cooler registers with the app-wide event bus while resumed.
        if (controller != null) {
            controller.pause();
        }
    }

    // Sets both the global switch and the list of enabled services.
    private static void setAccessibilityService(boolean on) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Settings.Secure.putInt(resolver, Settings.Secure.ACCESSIBILITY_ENABLED, on ? 1 : 0);
        Settings.Secure.putString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, on ? SERVICE : "");
    }

    // Advances the simulated clock, running every main-looper task that falls due in that span.
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private PrimeCpuCool open(Intent intent) {
        // setup runs create, start, postCreate, resume and visible, so the screen is resumed when
        // returned.
        controller = Robolectric.buildActivity(PrimeCpuCool.class, intent).setup();
        return controller.get();
    }

    @Test
    public void coolerCardCoolsTheUserAppsThroughTheForceStopService() throws Exception {
        setAccessibilityService(true);
        ShadowSettings.setCanDrawOverlays(true);
        RamHost.install("com.example.alpha", "Alpha");
        RamHost.install("com.example.beta", "Beta");
        // 4L << 30 is 4 GiB and 1L << 30 is 1 GiB.
        RamHost.setMemory(4L << 30, 1L << 30);
        PrimeMainActivit main = Robolectric.buildActivity(PrimeMainActivit.class).setup().get();
        // Waits until the dashboard's coolApps list holds both installed apps, so the card has
        // something to cool.
        RamHost.waitFor(() -> main.coolApps.size() == 2);
        main.findViewById(R.id.coolerCard).performClick();
        idle(500);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PrimeCpuCool.class.getName(), intent.getComponent().getClassName());

        PrimeCpuCool cool = open(intent);
        // The cool-down layout appears once the scan ends, showing the two apps it found.
        RamHost.waitFor(() -> cool.findViewById(R.id.coolDownLayout).isShown());
        assertEquals("2 Apps", ((TextView) cool.findViewById(R.id.heatingApps)).getText().toString());

        cool.findViewById(R.id.coolDown).performClick();
        // The sticky "OK" is already set right after the click.
        assertEquals("OK", EventBus.getDefault().getStickyEvent(TextHolder.class).getText());
        idle(500);
        // Within 500 ms the click also starts the force-stop service and sets both static flags.
        Intent start = shadowOf(cool).getNextStartedService();
        assertEquals(PrimeCheckAccessibilityServic.class.getName(), start.getComponent().getClassName());
        assertTrue(PrimeCheckAccessibilityServic.startPending);
        assertTrue(BatteryLevelHelper.isFromMain);

        // The enabled service takes the start: the cooler's "OK" gives it the snow overlay, whose
        // removal at the end of its run posts the sticky "YES".
        ServiceController<PrimeCheckAccessibilityServic> service =
                Robolectric.buildService(PrimeCheckAccessibilityServic.class, start).create();
        // The system calls onServiceConnected for an enabled accessibility service; here it is
        // called by hand after create.
        service.get().onServiceConnected();
        service.startCommand(0, 1);
        PrimeCheckAccessibilityServic.removeOverlay();
        RamHost.waitFor(() -> cool.findViewById(R.id.successCard).isShown());
        // The success card counts the two apps the service closed.
        assertEquals("2 apps closed", ((TextView) cool.findViewById(R.id.appsClosedAll)).getText().toString());
        service.destroy();
    }

    @Test
    public void withTheServiceOffItAsksForOverlayThenAccessibilityAndComesBack() throws Exception {
        setAccessibilityService(false);
        ShadowSettings.setCanDrawOverlays(false);
        // With the overlay refused, the request for it starts as soon as the screen is set up.
        PrimeCpuCool cool = open(new Intent(RuntimeEnvironment.getApplication(), PrimeCpuCool.class));
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(cool).getNextStartedActivity().getAction());
        // Nothing repeats within 2 s while the permission stays refused.
        idle(2000);
        assertNull(shadowOf(cool).getNextStartedActivity());

        ShadowSettings.setCanDrawOverlays(true);
        idle(500);
        // Within 500 ms of the overlay being granted, the accessibility settings open.
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(cool).getNextStartedActivity().getAction());
        idle(2000);
        assertNull(shadowOf(cool).getNextStartedActivity());

        setAccessibilityService(true);
        idle(500);
        // Once the service is enabled, the cooler reopens itself.
        Intent back = shadowOf(cool).getNextStartedActivity();
        assertEquals(PrimeCpuCool.class.getName(), back.getComponent().getClassName());
        // assertEquals on getFlags means FLAG_ACTIVITY_CLEAR_TOP is the only flag set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags());
    }

    @Test
    public void closedBeforeTheServiceIsEnabledOpensNothingLater() {
        setAccessibilityService(false);
        ShadowSettings.setCanDrawOverlays(false);
        PrimeCpuCool cool = open(new Intent(RuntimeEnvironment.getApplication(), PrimeCpuCool.class));
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(cool).getNextStartedActivity().getAction());
        // Destroyed before either grant; controller is cleared so tearDown does not pause a
        // destroyed screen.
        controller.pause().stop().destroy();
        controller = null;

        ShadowSettings.setCanDrawOverlays(true);
        setAccessibilityService(true);
        idle(2000);
        // Both grants arrive after the screen is gone, and 2 s later nothing has started, so its
        // permission checks ended with it.
        assertNull(shadowOf(cool).getNextStartedActivity());
    }

    @Test
    public void noUserAppsIsAlreadyCool() throws Exception {
        setAccessibilityService(true);
        ShadowSettings.setCanDrawOverlays(true);
        // No apps are installed through RamHost in this test, so the scan finds nothing to cool.
        PrimeCpuCool cool = open(new Intent(RuntimeEnvironment.getApplication(), PrimeCpuCool.class));
        RamHost.waitFor(() -> cool.findViewById(R.id.successCard).isShown());
        assertEquals(View.GONE, cool.findViewById(R.id.coolDownLayout).getVisibility());
        // No service start means there is nothing to force-stop.
        assertNull(shadowOf(cool).getNextStartedService());
    }
}
